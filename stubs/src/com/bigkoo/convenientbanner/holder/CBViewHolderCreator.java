// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner), which no registry here serves:
// the members this app calls, written from its callers.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
