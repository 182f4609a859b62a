/*
 * Helpers that join lists of streams into one sequential stream, group segment streams, sum sized
 * streams and turn strings into UTF-8 streams.
 */
package http.body

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.SequenceInputStream
import java.util.Enumeration
import java.util.NoSuchElementException

fun List<InputStream>.concat(): InputStream {
  return SequenceInputStream(toEnumeration())
}

// A segment with several streams closes the current group with its first stream and starts the next group with its last.
fun List<Segments>.mergeSegments(): List<InputStream> {
  val mergedStreams = mutableListOf<InputStream>()
  var collectedStreams = mutableListOf<InputStream>()
  forEach {
    if (it.streams.size == 1) {
      collectedStreams.addAll(it.streams)
    } else {
      collectedStreams.add(it.streams.first())
      // Example: segments [a], [b, c], [d] produce two streams, a+b and c+d.
      mergedStreams.add(collectedStreams.concat())
      collectedStreams = mutableListOf()
      collectedStreams.add(it.streams.last())
    }
  }
  // After any segment the group is non-empty, so only an empty input list returns an empty list.
  if (collectedStreams.isNotEmpty()) {
    mergedStreams.add(collectedStreams.concat())
  }
  return mergedStreams
}

fun List<SizedStream>.concatSized(): SizedStream {
  // The total size is known up front without reading. The streams are read in list order.
  return SizedStream(map { it.size }.sum(), map { it.inputStream }.concat())
}

/**
 * Index-based enumeration, so SequenceInputStream consumes the list in order.
 */
private fun <T> List<T>.toEnumeration(): Enumeration<T> {
  return object : Enumeration<T> {
    private var index: Int = 0

    override fun hasMoreElements() = index < size

    override fun nextElement(): T {
      if (index >= size) throw NoSuchElementException("List enumeration asked for more elements than present.")
      return this@toEnumeration[index++]
    }
  }
}

fun String.toInputStream(): InputStream {
  return ByteArrayInputStream(toByteArray(Charsets.UTF_8))
}
