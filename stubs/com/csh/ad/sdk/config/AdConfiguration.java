package com.csh.ad.sdk.config;

/**
 * Stand-in for the ad network com.csh.ad.sdk: the ad slot to load.
 */
public class AdConfiguration {

    private final String codeId;

    private AdConfiguration(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdConfiguration build() {
            return new AdConfiguration(codeId);
        }
    }
}
