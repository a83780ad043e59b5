/*
 * Nests NetworkBean, the network part of a request, inside DataBean.
 */
package com.android.appsdk.bean;

public class RequestBean {

    public static class DataBean {

        /**
         * connectionType from RequestJson.getNetworkClass, operatorType from RequestJson.getOperators.
         */
        public static class NetworkBean {
            private int connectionType;
            private int operatorType;
            /**
             * Text, unlike the two int codes above; stays null if never set.
             */
            private String ipv4;

            public void setConnectionType(int connectionType) {
                this.connectionType = connectionType;
            }

            public void setOperatorType(int operatorType) {
                this.operatorType = operatorType;
            }

            public void setIpv4(String ipv4) {
                this.ipv4 = ipv4;
            }
        }
    }
}
