package com.android.sdk.binding.bean;

import com.android.appsdk.bean.DeviceInfoBean;
import com.android.appsdk.bean.RequestBean;

import java.util.List;

/**
 * The result report: the device, its network and one item per network of the bid.
 */
public class AdxSDKChannelBean {
    private DeviceInfoBean device;
    private RequestBean.DataBean.NetworkBean network;
    private List<ChannelItems> channelItems;

    public DeviceInfoBean getDevice() {
        return device;
    }

    public void setDevice(DeviceInfoBean device) {
        this.device = device;
    }

    public void setNetwork(RequestBean.DataBean.NetworkBean network) {
        this.network = network;
    }

    public void setChannelItems(List<ChannelItems> channelItems) {
        this.channelItems = channelItems;
    }
}
