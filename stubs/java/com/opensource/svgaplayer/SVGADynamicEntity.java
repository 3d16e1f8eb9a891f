// Stand-in for SVGAPlayer (not the real library): no dynamic images or texts are set by the app.
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
