package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing: which products to query. */
public class SkuDetailsParams {
    private List<String> skus;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Unlike Play Billing's build, this stub checks neither type nor list.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
