package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's request description (see {@link TTAdSdk}): the stand-in answers every
 * request alike, so the slot keeps nothing.
 */
public final class AdSlot {

    public static final class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
