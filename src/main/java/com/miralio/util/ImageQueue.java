package com.miralio.util;

/** The queue ImageLoader is built with; nothing is queued through it. */
final class ImageQueue {
}
