// The stand-in back end's segment script: segments(events) gets the user's events, oldest first,
// each {name, time, properties}, and answers the ids of the segments the user is in.
function segments(events) {
  var counts = {};
  for (var i = 0; i < events.length; i++) {
    counts[events[i].name] = (counts[events[i].name] || 0) + 1;
  }
  var result = [];
  if (counts['Pageview'] >= 1) result.push(101);       // reads pages
  if (counts['Pageview'] >= 5) result.push(102);       // reads many pages
  if (counts['CTVVideoview'] >= 1) result.push(201);   // watches videos
  return result;
}
