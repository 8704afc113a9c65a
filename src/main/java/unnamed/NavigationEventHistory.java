/*
 * An immutable value pairing a merged navigation history list with the index of the current entry.
 * The constructor validates the pair, and equality, hashing and text all derive from both fields.
 */
package unnamed;

import java.util.List;

public final class NavigationEventHistory
{

  public final List mergedHistory;
  public final int currentIndex;

  public NavigationEventHistory(int currentIndex, List mergedHistory)
  {
    super();
    this.mergedHistory = mergedHistory;
    this.currentIndex = currentIndex;
    // An empty history is only valid with index -1; otherwise the index must be in bounds
    if (!mergedHistory.isEmpty() || currentIndex != -1)
    {
      if (!mergedHistory.isEmpty())
      {
        int size = mergedHistory.size();
        // With three entries, indices 0 to 2 pass. An index of 3 throws, and the message shows the
        // bounds from IntStepRange(0, 2, 1). An empty list with index 0 also throws, with the
        // range (0, -1).
        if (currentIndex >= 0 && currentIndex < size)
        {
          return;
        }
      }
      throw new IllegalArgumentException("Invalid 'NavigationEventHistory' state:  'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: currentIndex = '" + currentIndex + "', bounds = '" +new IntStepRange(0,mergedHistory.size()-1,1)+ "'.");
    }
  }

  @Override
  public boolean equals(Object other)
  {
    if (this == other)
    {
      return true;
    }
    else if (other != null && NavigationEventHistory.class == other.getClass())
    {
      NavigationEventHistory otherHistory = (NavigationEventHistory) other;
      if (this.currentIndex != otherHistory.currentIndex)
      {
        return false;
      }
      else
      {
        return RuntimeUtils.areEqual(this.mergedHistory, otherHistory.mergedHistory);
      }
    }
    else
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    // For example, a list hash of 100 and index 2 give 162. Overflow wraps silently.
    return this.mergedHistory.hashCode() + this.currentIndex * 31;
  }

  @Override
  public String toString()
  {
    return "NavigationEventHistory(currentIndex=" + this.currentIndex + ", mergedHistory=" + this.mergedHistory + ')';
  }

  public NavigationEventHistory()
  {
    // The no-argument form is the one valid empty state: index -1 with an empty list.
    this(-1, (List) EmptyItemList.INSTANCE);
  }
}
