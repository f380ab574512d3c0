function update(input) {
  throw new Error("no segments for " + (input.cachedEvents.length + input.unsyncedEvents.length) + " events");
}
