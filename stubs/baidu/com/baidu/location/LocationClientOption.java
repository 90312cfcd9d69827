// Stand-in for the Baidu location SDK class LocationClientOption: the stand-in's one fix needs no options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {}

    public void setCoorType(String coorType) {}

    public void setOpenGps(boolean openGps) {}

    public void setIsNeedLocationDescribe(boolean need) {}

    public void setIsNeedLocationPoiList(boolean need) {}

    public void setIgnoreKillProcess(boolean ignore) {}

    public void SetIgnoreCacheException(boolean ignore) {}

    public void setEnableSimulateGps(boolean enable) {}
}
