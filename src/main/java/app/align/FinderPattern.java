/*
 * Extends k_2 with an estimated module size and a count, both fixed at construction.
 */
package app.align;

import dg.k_2;

public final class FinderPattern extends k_2 {

  public final float estimatedModuleSize;
  public final int count;

  public FinderPattern(float posX, float posY, float estimatedModuleSize, int count) {
    super(posX, posY);
    this.estimatedModuleSize = estimatedModuleSize;
    this.count = count;
  }
}
