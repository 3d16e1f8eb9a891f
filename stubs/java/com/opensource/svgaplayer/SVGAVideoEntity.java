// Stand-in for SVGAPlayer (not the real library): holds the bytes of one parsed .svga file; nothing renders them.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
