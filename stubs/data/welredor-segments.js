// The stand-in back end's segment script. The engine calls update(input) with the user's query
// states (those it kept from the last run, else the back end's), the events the script has seen
// (cachedEvents) and those it has not (unsyncedEvents), each {name, props, timeStr, sessionId,
// visitId}, and thirdPartyData, segments and lookalikes; it answers the new query states,
// {name: {id, matched, data}}. Each query counts the events it takes; the user is in its segment
// (id) once the count reaches min.
var QUERIES = {
  'page-reader': {id: 101, min: 1, takes: function (e) { return e.name == 'Pageview'; }},
  'page-regular': {id: 102, min: 5, takes: function (e) { return e.name == 'Pageview'; }},
  'video-viewer': {id: 201, min: 1, takes: function (e) { return e.name == 'CTVVideoview' && !stationPlay(e); }},
  'station-regular': {id: 301, min: 2, takes: stationPlay}
};

// A live station's play: a media view of one of this back end's streams (its stream/ path).
function stationPlay(e) {
  return e.name == 'CTVVideoview' && /\/stream\//.test(e.props.uri || '');
}

function update(input) {
  var states = {};
  for (var name in QUERIES) {
    var query = QUERIES[name];
    var kept = input.queryStates[name];
    var count = kept ? kept.data.count || 0 : 0;
    for (var i = 0; i < input.unsyncedEvents.length; i++) {
      if (query.takes(input.unsyncedEvents[i])) count++;
    }
    states[name] = {id: query.id, matched: count >= query.min, data: {count: count}};
  }
  return states;
}
