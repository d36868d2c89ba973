package com.drabetro.cloud.entities;

/**
 * Whether the member may watch a paid content: data.contentpermission.authFlag is 1 when he may,
 * 0 when he has not bought it.
 */
public class ContentpermissionEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Contentpermission contentpermission;

        public Contentpermission getContentpermission() {
            return contentpermission;
        }

        public void setContentpermission(Contentpermission contentpermission) {
            this.contentpermission = contentpermission;
        }
    }

    public static class Contentpermission {
        private int authFlag;

        public int getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(int authFlag) {
            this.authFlag = authFlag;
        }
    }
}
