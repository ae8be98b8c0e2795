// Stand-in for the GDT ad SDK's bound ad data. No ad is ever loaded, so nothing implements it.
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();
}
