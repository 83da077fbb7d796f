/*
 * Reads and writes any ImageJson by looking at a "type" label in the JSON. All the work is
 * delegated to one polymorphic adapter, built once when this adapter is constructed.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

class ImageJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageJson>() {
    /**
     * The label "TourImageApiModel" maps to ClassicImageJson and "MicrioImageApiModel" maps to
     * MicrioImageJson, in both directions. No default subtype is registered, so an unknown label
     * fails to parse. The cast is needed because create returns an untyped adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private val runtimeAdapter: JsonAdapter<ImageJson> =
        PolymorphicJsonAdapterFactory.of(ImageJson::class.java, "type")
            .withSubtype(ImageJson.ClassicImageJson::class.java, "TourImageApiModel")
            .withSubtype(ImageJson.MicrioImageJson::class.java, "MicrioImageApiModel")
            .create(ImageJson::class.java, emptySet(), moshi) as JsonAdapter<ImageJson>

    override fun fromJson(reader: JsonReader): ImageJson? = runtimeAdapter.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: ImageJson?) = runtimeAdapter.toJson(writer, value)
}
