package unnamed;

import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatia.oasth.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for the arrival rows of one stop. updateItems sorts the new list, diffs it against the
 * current one and sends granular change notifications.
 */
public final class ArrivalsAdapter extends ListAdapterBase {
	public final int stopId;
	public List<Arrival> items;
	public final AdapterCallback arrivalsSource;

	public boolean ascending;
	public int sortMode;

	public ArrivalsAdapter(int sortMode, boolean ascending, int stopId,
	                       AdapterCallback arrivalsSource) {
		this.sortMode = sortMode;
		this.ascending = ascending;
		this.stopId = stopId;
		this.arrivalsSource = arrivalsSource;

		this.items = new ArrayList<>();
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(ViewHolder holder, int position) {
		ArrivalViewHolder viewHolder = (ArrivalViewHolder) holder;
		Arrival arrival = items.get(position);
		TextView routeDescriptionText = viewHolder.routeDescriptionText;
		// A null arrival leaves the recycled row showing whatever it was last bound to.
		if (arrival != null) {
			int routeId = arrival.routeId;
			TextView routeIdText = viewHolder.routeIdText;
			routeIdText.setText(String.valueOf(routeId));

			String routeNameWide = arrival.routeName;
			// Missing names show as "-".
			if (routeNameWide == null) {
				routeNameWide = "-";
			}
			TextView routeNameWideText = viewHolder.routeNameText;
			routeNameWideText.setText(routeNameWide);

			String routeDescription = arrival.routeDescription;
			if (routeDescription == null) {
				routeDescription = "-";
			}
			routeDescriptionText.setText(routeDescription);

			SpannableStringBuilder arrivalsText = new SpannableStringBuilder();
			TextView arrivalsTime = viewHolder.arrivalsTimeText;
			DepartureTime oasth = arrival.oasthDeparture;
			DepartureTime oseth = arrival.osethDeparture;

			ClassKey departures;
			// The earlier departure goes first; on equal minutes the OASTH one wins.
			if (oasth != null && oseth != null) {
				departures = CharMath.compare(oasth.minutesAhead, oseth.minutesAhead) <= 0
						? new ClassKey(oasth, oseth)
						: new ClassKey(oseth, oasth);
			} else if (oasth != null) {
				departures = new ClassKey(oasth, null);
			} else if (oseth != null) {
				departures = new ClassKey(oseth, null);
			} else {
				// With no departure at all, the row is left unbound.
				AppHttpFactory.throwIllegalState(
						"Both OASTH and OSETH arrivals are null");
				return;
			}

			DepartureTime primaryDeparture = (DepartureTime) departures.first;
			DepartureTime nextDeparture = (DepartureTime) departures.second;

			// deltaAhead stays null when there is only one departure.
			Integer deltaAhead = nextDeparture != null ? nextDeparture.minutesAhead - primaryDeparture.minutesAhead : null;

			// Departures one minute or less apart collapse to the earlier one in the primary text
			// color: 3 and 4 minutes shows just 3. Otherwise the later one prints first: 3 and 10
			// shows "10 - 3".
			if (deltaAhead != null && deltaAhead <= 1) {
				viewHolder.appendDeparture(arrivalsText, primaryDeparture, android.R.attr.textColorPrimary);
			} else {
				if (nextDeparture != null) {
					viewHolder.appendDeparture(arrivalsText, nextDeparture, nextDeparture.colorAttr);
					arrivalsText.append(" - ");
				}

				viewHolder.appendDeparture(arrivalsText, primaryDeparture, primaryDeparture.colorAttr);
			}
			arrivalsTime.setText(new SpannedString(arrivalsText));
			routeDescriptionText.setSelected(true);

			// highlight the row of the selected stop
			if (routeId == viewHolder.adapter.stopId) {
				viewHolder.a.setBackgroundColor(0x80646464);
			} else {
				// Rows are recycled, so the color is reset here or an old highlight would remain.
				viewHolder.a.setBackgroundColor(0);
			}
		}
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_afiksi_grammon, parent, false);
		return new ArrivalViewHolder(this, Objects.requireNonNull(rowView));
	}

	public final void updateItems(List<Arrival> newItems) {
		// Because the list is sorted first, the diff and notifications describe the change into
		// sorted order.
		newItems = CollectionUtils.sortedWith(newItems, new ArrivalComparator(this));
		ArrivalDiffCallback callback = new ArrivalDiffCallback(items, newItems);

		int oldSize = items.size();
		int newSize = newItems.size();

		ArrayList<DiffDiagonal> moves = new ArrayList<>();
		ArrayList<DiffRange> rangeStack = new ArrayList<>();
		DiffRange initialRange = new DiffRange();
		initialRange.oldStart = 0;
		initialRange.oldEnd = oldSize;
		initialRange.newStart = 0;
		initialRange.newEnd = newSize;
		rangeStack.add(initialRange);

		// Rounds the combined size up to even and adds one so every diagonal k from -D to D fits
		// around offset. For example, 3 old and 4 new items give 9 slots and an offset of 4.
		int max = (oldSize + newSize + 1) / 2 * 2 + 1;
		int[] forward = new int[max];
		int offset = max / 2;
		int[] backwardRaw = new int[max];
		ArrayList<DiffRange> tempPool = new ArrayList<>();
		while (!rangeStack.isEmpty()) {
			// Ranges are processed from an explicit stack instead of by recursion.
			DiffRange range = rangeStack.remove(rangeStack.size() - 1);
			DiffSnake snake;
			// Myers search for the middle snake of this range
			search:
			{
				// A range that is empty on either side has no snake; its items become plain
				// inserts or removes.
				if (range.oldSize() >= 1 && range.newSize() >= 1) {
					int maxDistance = (range.newSize() + range.oldSize() + 1) / 2;
					forward[1 + offset] = range.oldStart;
					backwardRaw[1 + offset] = range.oldEnd;
					for (int d = 0; d < maxDistance; d++) {
						// With an odd size difference the paths can meet only while extending
						// forward; with an even one, only while extending backward.
						boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
						int delta = range.oldSize() - range.newSize();
						snake = null;

						for (int k = -d; k <= d; k += 2) {
							int prevX;
							int x;
							// Steps right (skip an old item) or down (take a new item) from
							// whichever neighbouring diagonal reached further.
							if (k != -d && (k == d || forward[k + 1 + offset] <= forward[k - 1 + offset])) {
								prevX = forward[k - 1 + offset];
								x = prevX + 1;
							} else {
								prevX = forward[k + 1 + offset];
								x = prevX;
							}

							int y = x - range.oldStart + range.newStart - k;
							int prevY = d != 0 && x == prevX ? y - 1 : y;
							// Follows matching items diagonally as far as they go.
							while (x < range.oldEnd && y < range.newEnd && callback.areItemsTheSame(x, y)) {
								x++;
								y++;
							}

							forward[k + offset] = x;
							if (checkForward) {
								int backwardK = delta - k;
								// An overlap with the backward path on the same diagonal means
								// this is the middle snake.
								if (backwardK >= -d + 1 && backwardK <= d - 1 && backwardRaw[backwardK + offset] <= x) {
									snake = new DiffSnake();
									snake.startX = prevX;
									snake.startY = prevY;
									snake.endX = x;
									snake.endY = y;
									snake.reverse = false;
									break;
								}
							}
						}

						if (snake != null) {
							break search;
						}

						boolean checkBackward = (range.oldSize() - range.newSize()) % 2 == 0;
						int backwardDelta = range.oldSize() - range.newSize();

						for (int k = -d; k <= d; k += 2) {
							int prevX;
							int x;
							if (k != -d && (k == d || backwardRaw[k + 1 + offset] >= backwardRaw[k - 1 + offset])) {
								prevX = backwardRaw[k - 1 + offset];
								x = prevX - 1;
							} else {
								prevX = backwardRaw[k + 1 + offset];
								x = prevX;
							}

							int y = range.newEnd - (range.oldEnd - x - k);
							int prevY = d != 0 && x == prevX ? y + 1 : y;
							while (x > range.oldStart && y > range.newStart && callback.areItemsTheSame(x - 1, y - 1)) {
								x--;
								y--;
							}

							backwardRaw[k + offset] = x;
							if (checkBackward) {
								int forwardK = backwardDelta - k;
								if (forwardK >= -d && forwardK <= d && forward[forwardK + offset] >= x) {
									snake = new DiffSnake();
									snake.startX = x;
									snake.startY = y;
									snake.endX = prevX;
									snake.endY = prevY;
									snake.reverse = true;
									break;
								}
							}
						}

						if (snake != null) {
							break search;
						}
					}
				}
				snake = null;
			}

			if (snake != null) {
				// Only a snake with matched items yields a diagonal. A leading non-diagonal step
				// is skipped by starting one past it.
				if (snake.diagonalSize() > 0) {
					int startX = snake.startX;
					int startY = snake.startY;
					int yDiff = snake.endY - startY;
					int xDiff = snake.endX - startX;

					if (yDiff == xDiff) {
						moves.add(new DiffDiagonal(startX, startY, xDiff));
					} else if (snake.reverse) {
						moves.add(new DiffDiagonal(startX, startY, snake.diagonalSize()));
					} else if (yDiff > xDiff) {
						moves.add(new DiffDiagonal(startX, startY + 1, snake.diagonalSize()));
					} else {
						moves.add(new DiffDiagonal(startX + 1, startY, snake.diagonalSize()));
					}
				}

				// The part before the snake takes a pooled range when one is free, and the part
				// after reuses the current range. The after part is pushed last, so it is searched
				// first.
				DiffRange left;
				if (tempPool.isEmpty()) {
					DiffRange tmp = new DiffRange();
					left = tmp;
				} else {
					left = tempPool.remove(tempPool.size() - 1);
				}

				left.oldStart = range.oldStart;
				left.newStart = range.newStart;
				left.oldEnd = snake.startX;
				left.newEnd = snake.startY;
				rangeStack.add(left);

				left = range;
				left.oldEnd = range.oldEnd;
				left.newEnd = range.newEnd;
				left.oldStart = snake.endX;
				left.newStart = snake.endY;
				rangeStack.add(left);
			} else {
				// A range without a snake is kept for reuse.
				tempPool.add(range);
			}
		}

		// The walk below goes from the last diagonal to the first, so it depends on this order.
		Collections.sort(moves, EmojiTextDelegate.diagonalComparator);
		DiffResult snakes = new DiffResult(callback, moves, forward, backwardRaw);
		// Items are swapped in before any notification, so observers reading the adapter during
		// dispatch see the new list.
		items = newItems;
		TypedHolder updateCallback = new TypedHolder(3, this);
		BatchingUpdateCallback batchingCallback = new BatchingUpdateCallback(updateCallback);
		ArrayDeque<PostponedUpdate> snakeIndices = new ArrayDeque<>();

		// from here on, forward holds the flags of the old items
		int currentListSize = snakes.oldListSize;
		int y = snakes.newListSize;
		int x = currentListSize;

		// Walking from the end means each change sent leaves the positions still to be visited
		// unaffected.
		for (int moveIndex = moves.size() - 1; moveIndex >= 0; moveIndex--) {
			DiffDiagonal diagonal = moves.get(moveIndex);
			int endX = diagonal.x + diagonal.size;
			int endY = diagonal.y + diagonal.size;

			while (x > endX) {
				x--;
				int status = forward[x];
				// Bits 4 and 8 mark an item that moved. status >> 4 is the key used to find its
				// partner in the other list.
				if ((status & 12) != 0) {
					PostponedUpdate target = DiffResult.findPostponedUpdate(snakeIndices, status >> 4, false);
					if (target != null) {
						// Converts the stored distance from the end back into a position in the
						// current list.
						int newPos = currentListSize - target.currentPos - 1;
						batchingCallback.onMoved(x, newPos);
						if ((status & 4) != 0) {
							batchingCallback.onChanged(newPos, 1);
						}
					} else {
						// Until its partner is found, the move is postponed. Storing the distance
						// from the end keeps it valid while earlier positions shift.
						snakeIndices.add(new PostponedUpdate(x, currentListSize - x - 1, true));
					}
				} else {
					int lastPosition;
					// Consecutive removals at x, or just below the last one, merge into one event:
					// removing 5, then 4, sends one removal of 2 items at 4.
					if (batchingCallback.lastEventType == 2
							&& (lastPosition = batchingCallback.lastEventPosition) >= x
							&& lastPosition <= x + 1) {
						batchingCallback.lastEventCount++;
						batchingCallback.lastEventPosition = x;
					} else {
						batchingCallback.dispatchLastEvent();
						batchingCallback.lastEventPosition = x;
						batchingCallback.lastEventCount = 1;
						batchingCallback.lastEventType = 2;
					}
					currentListSize--;
				}
			}

			while (y > endY) {
				y--;
				int status = snakes.newItemStatuses[y];
				if ((status & 12) != 0) {
					PostponedUpdate top = DiffResult.findPostponedUpdate(snakeIndices, status >> 4, true);
					if (top == null) {
						snakeIndices.add(new PostponedUpdate(y, currentListSize - x, false));
						continue;
					}
					batchingCallback.onMoved(currentListSize - top.currentPos - 1, x);
					if ((status & 4) != 0) {
						batchingCallback.onChanged(x, 1);
					}
					continue;
				}

				// Insertions at the same spot merge the same way, keeping the lowest position.
				if (batchingCallback.lastEventType == 1
						&& x >= batchingCallback.lastEventPosition
						&& x <= batchingCallback.lastEventPosition + batchingCallback.lastEventCount) {
					batchingCallback.lastEventCount++;
					batchingCallback.lastEventPosition = Math.min(x, batchingCallback.lastEventPosition);
				} else {
					batchingCallback.dispatchLastEvent();
					batchingCallback.lastEventPosition = x;
					batchingCallback.lastEventCount = 1;
					batchingCallback.lastEventType = 1;
				}
				currentListSize++;
			}

			int posX = diagonal.x;
			for (int i = 0; i < diagonal.size; i++) {
				// A value of 2 in the low four bits marks an item that stayed in place but has
				// changed contents.
				if ((forward[posX] & 15) == 2) {
					batchingCallback.onChanged(posX, 1);
				}
				posX++;
			}

			x = diagonal.x;
			y = diagonal.y;
		}

		// Sends the event still held in the batch after the loop.
		batchingCallback.dispatchLastEvent();
	}
}
