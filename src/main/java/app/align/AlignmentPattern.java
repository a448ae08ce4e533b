/*
 * Extends k_2 with the estimated module size of an alignment pattern candidate.
 */
package app.align;

import dg.k_2;

public final class AlignmentPattern extends k_2 {

  public final float estimatedModuleSize;

  public AlignmentPattern(float posX, float posY, float estimatedModuleSize) {
    super(posX, posY);
    this.estimatedModuleSize = estimatedModuleSize;
  }
}
