// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice.model;

public enum Design {
    MATERIAL_LIGHT
}
