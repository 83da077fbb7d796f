/*
 * Holds a user route with ten nullable fields, none of them required. equals compares the fields
 * one by one in declaration order, and hashCode folds the same fields in the same order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.foryou.InAppOfferJson

@JsonClass(generateAdapter = true)
class UserRouteJson(
  val id: String?,
  val author: String?,
  val title: String?,
  val subtitle: String?,
  val description: String?,
  val startImage: ImageJson?,
  val images: List<ImageJson?>?,
  val stops: List<StopItemJson>?,
  val offer: OfferJson?,
  val routeEditorBanner: InAppOfferJson?
) {
  override fun toString(): String =
      "UserRouteJson(id=$id, author=$author, title=$title, subtitle=$subtitle, description=$description, startImage=$startImage, images=$images, stops=$stops, offer=$offer, routeEditorBanner=$routeEditorBanner)"

  override fun hashCode(): Int {
    // Each step is 31 times the running value plus the next field's hash, with null fields adding
    // 0 and Int overflow wrapping; if only id is set, with hash h, the result is h multiplied by
    // 31 nine times.
    var result_ = this.id.hashCode()
    result_ = 31 * result_ + this.author.hashCode()
    result_ = 31 * result_ + this.title.hashCode()
    result_ = 31 * result_ + this.subtitle.hashCode()
    result_ = 31 * result_ + this.description.hashCode()
    result_ = 31 * result_ + this.startImage.hashCode()
    result_ = 31 * result_ + this.images.hashCode()
    result_ = 31 * result_ + this.stops.hashCode()
    result_ = 31 * result_ + this.offer.hashCode()
    result_ = 31 * result_ + this.routeEditorBanner.hashCode()
    return result_
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is UserRouteJson) {
      return false
    }
    if (this.id != other.id) {
      return false
    }
    if (this.author != other.author) {
      return false
    }
    if (this.title != other.title) {
      return false
    }
    if (this.subtitle != other.subtitle) {
      return false
    }
    if (this.description != other.description) {
      return false
    }
    if (this.startImage != other.startImage) {
      return false
    }
    // Lists compare element by element, null entries included, so [null] differs from [], and a
    // null list differs from an empty one.
    if (this.images != other.images) {
      return false
    }
    if (this.stops != other.stops) {
      return false
    }
    if (this.offer != other.offer) {
      return false
    }
    if (this.routeEditorBanner != other.routeEditorBanner) {
      return false
    }
    return true
  }
}
