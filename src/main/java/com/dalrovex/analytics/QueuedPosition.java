package com.dalrovex.analytics;

import com.dalrovex.maps.FloorPosition;

/**
 * A position waiting for upload, with the time it was queued.
 */
class QueuedPosition {
	final FloorPosition position;
	final long timestamp;

	QueuedPosition(FloorPosition position, long timestamp) {
		this.position = position;
		this.timestamp = timestamp;
	}
}
