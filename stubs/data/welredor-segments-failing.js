function segments(events) {
  throw new Error("no segments for " + events.length + " events");
}
