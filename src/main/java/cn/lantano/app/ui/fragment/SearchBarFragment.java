/*
 * Declares SearchBarFragment, an empty class with no fields or methods.
 */
package cn.lantano.app.ui.fragment;

public class SearchBarFragment{}
