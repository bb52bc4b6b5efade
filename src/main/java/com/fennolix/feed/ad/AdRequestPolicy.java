package com.fennolix.feed.ad;

/**
 * This policy controls What kind of ad to be pulled,
 * reference to flags below.
 */
public interface AdRequestPolicy {

    byte FLAG_NONE = 0x0;
    byte FLAG_INSTALL = 0x1;
    /**
     * 0x1 << 4 is 0x10. Each flag has its own bit, so flags can be OR-ed together.
     */
    byte FLAG_CONTENT = 0x1 << 4;

    int getFlags();
}
