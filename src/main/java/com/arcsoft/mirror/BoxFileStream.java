/*
 * Lazily keeps up to four PoolSlot objects at indices 0 to 3, creating each one on first acquire
 * and acquiring it. release recycles every slot created so far and drops the array, so the next
 * acquire starts fresh.
 */
package com.arcsoft.mirror;

public final class BoxFileStream
{
  private PoolSlot[] slots;

  public final void acquire(int index)
  {
    if (this.slots == null)
      this.slots = new PoolSlot[4];
    if (this.slots[index] == null)
      this.slots[index] = new PoolSlot(index);
    this.slots[index].acquire();
  }

  public final void release()
  {
    if (this.slots != null)
    {
      for (PoolSlot slot : this.slots)
      {
        if (slot != null)
          slot.recycle();
      }
      this.slots = null;
    }
  }
}
