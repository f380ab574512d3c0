package app.pipeline

/** A tracker of one page or video, ended as its subtype says. */
interface Tracker
