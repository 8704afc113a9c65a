/*
 * Works out how an old arrivals list turns into a new one and reports the steps, keeps an arrivals
 * observer for the activity's lifetime, and colours two badges. updateItems runs a Myers diff: it
 * splits the two lists into ranges around matching runs, collects those runs as diagonals, then
 * replays them from the end to send batched remove, insert, move and change events. The forward
 * and backward arrays are sized once and shared by every range; after the search, the diff result
 * reuses them as per-item flags. observe adds an observer only once per owner, and setBadgeColors
 * applies the same steps to both badges.
 */
package unnamed;

/**
 * OUT OF THE BUILD (excluded in pom.xml): library code that the compiled app carried inlined in
 * the arrivals screen, kept here only for reference. The real libraries do this work now:
 * - updateItems: RecyclerView's DiffUtil.calculateDiff(callback) and
 *   DiffResult.dispatchUpdatesTo(adapter), once inlined in ArrivalsAdapter.updateItems;
 * - observe: LiveData.observe(owner, observer), once inlined in ShowArrivals.onCreate;
 * - setBadgeColors: BadgeDrawable.setBackgroundColor, setBadgeTextColor and setVisible, once
 *   inlined in ShowArrivals.onCreate.
 */
final class ArrivalsInlinedLibraryCode {

	final void updateItems(List<Arrival> newItems) {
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

		// Sized so that every diagonal k from -D to D fits once offset is added. With old size 3
		// and new size 4: (3+4+1)/2*2+1 = 9, offset 4, covering k from -4 to 4.
		int max = (oldSize + newSize + 1) / 2 * 2 + 1;
		int[] forward = new int[max];
		int offset = max / 2;
		int[] backwardRaw = new int[max];
		ArrayList<DiffRange> tempPool = new ArrayList<>();
		while (!rangeStack.isEmpty()) {
			// Ranges are taken from the end of the stack, so the range pushed last is searched
			// first.
			DiffRange range = rangeStack.remove(rangeStack.size() - 1);
			DiffSnake snake;
			// Myers search for the middle snake of this range
			search:
			{
				// A range that is empty on either side has no matching run, so it falls through to
				// snake = null.
				if (range.oldSize() >= 1 && range.newSize() >= 1) {
					// With sizes 3 and 4 this gives (4+3+1)/2 = 4, so at most 4 rounds are tried
					// before giving up.
					int maxDistance = (range.newSize() + range.oldSize() + 1) / 2;
					forward[1 + offset] = range.oldStart;
					backwardRaw[1 + offset] = range.oldEnd;
					for (int d = 0; d < maxDistance; d++) {
						// Paths from the two ends can only meet during the forward pass when the
						// size difference is odd, and only during the backward pass when it is
						// even. Sizes 3 and 4 give -1, so the forward pass checks for a meeting.
						boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
						int delta = range.oldSize() - range.newSize();
						snake = null;

						for (int k = -d; k <= d; k += 2) {
							int prevX;
							int x;
							// The step comes from diagonal k-1 (x advances, one old item skipped)
							// unless k is the lowest diagonal or k+1 already reaches further.
							// Otherwise it comes from k+1 (one new item skipped, x unchanged).
							if (k != -d && (k == d || forward[k + 1 + offset] <= forward[k - 1 + offset])) {
								prevX = forward[k - 1 + offset];
								x = prevX + 1;
							} else {
								prevX = forward[k + 1 + offset];
								x = prevX;
							}

							// y follows from x and the diagonal. With both starts at 0, x = 2 and
							// k = 1, y is 1.
							int y = x - range.oldStart + range.newStart - k;
							// When the step came from k+1, x did not move, so the point before the
							// step is one row above.
							int prevY = d != 0 && x == prevX ? y - 1 : y;
							while (x < range.oldEnd && y < range.newEnd && callback.areItemsTheSame(x, y)) {
								x++;
								y++;
							}

							forward[k + offset] = x;
							if (checkForward) {
								int backwardK = delta - k;
								// The backward path has only explored diagonals -d+1 to d-1 so
								// far. The two meet when the backward x on the mirrored diagonal
								// is no further right than the forward x.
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

							// Backward diagonals are counted from the range's end corner, so y is
							// measured back from newEnd.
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
				// Reached when the range is empty on a side or no meeting was found within
				// maxDistance.
				snake = null;
			}

			if (snake != null) {
				if (snake.diagonalSize() > 0) {
					int startX = snake.startX;
					int startY = snake.startY;
					int yDiff = snake.endY - startY;
					int xDiff = snake.endX - startX;

					// A run with equal x and y spans is stored as it is. A forward run whose first
					// step went down or right starts one row or one column later than its recorded
					// start.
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

				// The part before the run reuses a pooled range when one exists. The part after
				// the run reuses the current range object, so it is popped and searched first.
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
				// A range that yields no run is kept in the pool for reuse by later splits.
				tempPool.add(range);
			}
		}

		Collections.sort(moves, EmojiTextDelegate.diagonalComparator);
		DiffResult snakes = new DiffResult(callback, moves, forward, backwardRaw);
		// The new list is set before any event is sent, so listeners read the new items.
		items = newItems;
		TypedHolder updateCallback = new TypedHolder(3, this);
		BatchingUpdateCallback batchingCallback = new BatchingUpdateCallback(updateCallback);
		ArrayDeque<PostponedUpdate> snakeIndices = new ArrayDeque<>();

		// from here on, forward holds the flags of the old items
		int currentListSize = snakes.oldListSize;
		int y = snakes.newListSize;
		int x = currentListSize;

		// The walk starts from the ends of both lists and visits the diagonals from the last in
		// the list to the first.
		for (int moveIndex = moves.size() - 1; moveIndex >= 0; moveIndex--) {
			DiffDiagonal diagonal = moves.get(moveIndex);
			int endX = diagonal.x + diagonal.size;
			int endY = diagonal.y + diagonal.size;

			while (x > endX) {
				x--;
				int status = forward[x];
				if ((status & 12) != 0) {
					PostponedUpdate target = DiffResult.findPostponedUpdate(snakeIndices, status >> 4, false);
					if (target != null) {
						// Postponed entries store their position counted from the list's end, as
						// at the add below. With size 5 and x = 3 that stored value is 1; if the
						// size is later 4, the target is 4-1-1 = 2.
						int newPos = currentListSize - target.currentPos - 1;
						batchingCallback.onMoved(x, newPos);
						if ((status & 4) != 0) {
							batchingCallback.onChanged(newPos, 1);
						}
					} else {
						snakeIndices.add(new PostponedUpdate(x, currentListSize - x - 1, true));
					}
				} else {
					int lastPosition;
					// Removals next to each other become one event. With a pending removal at 4
					// and x = 3, the event moves to 3 with a count of 2.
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

				// An insertion joins the pending one when x lies inside or directly after its
				// span. The start becomes the smaller of the two positions.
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
				if ((forward[posX] & 15) == 2) {
					batchingCallback.onChanged(posX, 1);
				}
				posX++;
			}

			// The next, earlier diagonal is handled from this one's start.
			x = diagonal.x;
			y = diagonal.y;
		}

		// Sends the last batched event, which is otherwise still held.
		batchingCallback.dispatchLastEvent();
	}

	final void observe() {
		// Observe the arrivals for as long as the activity is not destroyed
		final ObservableData liveArrivals = ((ArrivalsRepository) viewModelLazy.o()).liveArrivals;
		final ArrivalsObserver arrivalsObserver = new ArrivalsObserver(
				new MultiFunction(4, this), 0);
		ObservableData.a("observe");
		final LifecycleRegistry lifecycle = this.b;
		// Nothing is registered once the owner's lifecycle is destroyed.
		if (lifecycle.c != LifecycleState.DESTROYED) {
			final gw boundObserver = new gw(liveArrivals, this, arrivalsObserver);
			final ObserverMap observers = liveArrivals.b;
			final ListNode entry = observers.a(arrivalsObserver);
			Object existing = null;
			if (entry != null) {
				existing = entry.c;
			} else {
				final ListNode newEntry = new ListNode(arrivalsObserver, boundObserver);
				observers.e++;
				final ListNode last = observers.c;
				if (last == null) {
					observers.b = newEntry;
					observers.c = newEntry;
				} else {
					last.d = newEntry;
					newEntry.e = last;
					observers.c = newEntry;
				}
			}
			final BoundObserver existingObserver = (BoundObserver) existing;
			// The same observer added again under a different owner is rejected with an error
			// message.
			if (existingObserver != null && !existingObserver.d(this)) {
				AppHttpFactory.throwIllegalArgument("Cannot add the same observer with different lifecycles");
				return;
			}
			// The lifecycle gets the bound observer only on its first addition, so observing twice
			// with one owner registers it once.
			if (existingObserver == null) {
				lifecycle.a(boundObserver);
			}
		}
	}

	final void setBadgeColors() {
		// Set the badge background colour and refresh its shape if it changed
		final BadgeConfig oasthState = oasthBadge.f;
		oasthState.a.c = textColor;
		oasthState.b.c = textColor;
		final ColorStateList oasthBackground = ColorStateList.valueOf(oasthState.b.c);
		final MaterialShapeDrawable oasthShape = oasthBadge.c;
		// The comparison is by reference, so the shape is updated and the badge redrawn only when
		// it holds a different object.
		if (oasthShape.c.d != oasthBackground) {
			oasthShape.m(oasthBackground);
			oasthBadge.invalidateSelf();
		}
		oasthBadge.g(containerColor);
		oasthBadge.i(false);
		// The second badge gets exactly the steps applied to the first.
		final BadgeConfig osethState = osethBadge.f;
		osethState.a.c = textColor;
		osethState.b.c = textColor;
		final ColorStateList osethBackground = ColorStateList.valueOf(osethState.b.c);
		final MaterialShapeDrawable osethShape = osethBadge.c;
		if (osethShape.c.d != osethBackground) {
			osethShape.m(osethBackground);
			osethBadge.invalidateSelf();
		}
		osethBadge.g(containerColor);
		osethBadge.i(false);
	}
}
