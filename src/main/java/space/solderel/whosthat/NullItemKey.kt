package space.solderel.whosthat

// Default content type for list items: every item gets no content type.
private class NullItemKey : Function1<Any?, Any?> {
  /**
   * Returns null for every item, so all items share one content type.
   */
  override fun invoke(item: Any?): Any? {
    return null
  }
}
