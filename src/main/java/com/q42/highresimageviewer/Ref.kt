package com.q42.highresimageviewer

import java.lang.ref.SoftReference

/**
 * A tile's bitmap, held softly: under memory pressure it is dropped, and the tile loads again when
 * next in view.
 */
internal class Ref<T>(value: T) : SoftReference<T>(value)
