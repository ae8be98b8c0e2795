// Stand-in for the GDT ad SDK's banner listener. The stand-in SDK only ever calls onNoAD.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
