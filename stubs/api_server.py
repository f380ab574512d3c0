#!/usr/bin/env python3
"""Stand-in for the app's own API server (stubs/, not the real service).

Answers the endpoints that app.listen.api.ApiUrls builds (config, language texts, init, register,
login, reset, logout, premium status, station lists, now playing, recent tracks, shows, episodes, the home page
blocks, search, video events, images, pages, station audio with ICY titles, live HLS) by looking them up in the data files in stubs/data/. Users who
register or log in are kept in memory for the life of the process, starting from data/users.json.
It also answers the Serendipity SDK's service layer (serendipity/...) and the analytics event queue
(Amazon SQS SendMessage), keeping what the app sends to them in memory as well.
In every text answer "{base}" stands for this server's own address, so the data's image, page and
stream links point back here.

    python3 stubs/api_server.py [PORT]      # default port 8089, on 127.0.0.1 only

The app reads its base URLs from src/main/res/values/strings_api.xml, which point here.
"""
import hashlib
import json
import math
import os
import secrets
import struct
import sys
import threading
import time
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
DEFAULT_PORT = 8089
TYPES = {'.png': 'image/png', '.jpg': 'image/jpeg', '.wav': 'audio/wav', '.mp3': 'audio/mpeg',
         '.html': 'text/html; charset=utf-8'}


def load(name):
    # A test's own data: a file of the same name in the folder that API_STUB_DATA names comes first.
    own = os.path.join(os.environ.get('API_STUB_DATA', DATA), name)
    with open(own if os.path.exists(own) else os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f) if name.endswith('.json') else f.read()


def box(kind, *payload):
    data = b''.join(payload)
    return struct.pack('>I', 8 + len(data)) + kind + data


def fmp4_init(rate):
    """The init segment of a fragmented MP4 of one 16-bit mono PCM ('sowt') audio track."""
    unity = struct.pack('>9I', 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    empty = lambda kind, n: box(kind, b'\0' * (4 * n))
    entry = box(b'sowt', b'\0' * 6, struct.pack('>H8xHHHHI', 1, 1, 16, 0, 0, rate << 16))
    stbl = box(b'stbl', box(b'stsd', struct.pack('>II', 0, 1), entry), empty(b'stts', 2),
               empty(b'stsc', 2), empty(b'stsz', 3), empty(b'stco', 2))
    minf = box(b'minf', box(b'smhd', b'\0' * 8), box(b'dinf', box(b'dref', struct.pack('>II', 0, 1),
               box(b'url ', struct.pack('>I', 1)))), stbl)
    mdia = box(b'mdia', box(b'mdhd', struct.pack('>IIIIIHH', 0, 0, 0, rate, 0, 0x55c4, 0)),
               box(b'hdlr', struct.pack('>II4s12x', 0, 0, b'soun'), b'sound\0'), minf)
    trak = box(b'trak', box(b'tkhd', struct.pack('>IIIII', 7, 0, 0, 1, 0), struct.pack('>I8xHHHH', 0, 0, 0, 0x100, 0),
               unity, struct.pack('>II', 0, 0)), mdia)
    mvex = box(b'mvex', box(b'trex', struct.pack('>IIIIII', 0, 1, 1, rate // 10, rate // 5, 0)))
    mvhd = box(b'mvhd', struct.pack('>IIIIIIH10x', 0, 0, 0, 1000, 0, 0x10000, 0x100), unity, b'\0' * 24, struct.pack('>I', 2))
    return box(b'ftyp', b'iso6', struct.pack('>I', 0), b'iso6mp41') + box(b'moov', mvhd, trak, mvex)


def fmp4_segment(hz, rate, secs, n):
    """Segment n of such an MP4: secs seconds of a tone of hz, in samples of a tenth of a second,
    decoded from secs * n seconds on."""
    samples = b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / rate))) for i in range(rate * secs))
    moof = lambda offset: box(b'moof', box(b'mfhd', struct.pack('>II', 0, n + 1)), box(b'traf',
        box(b'tfhd', struct.pack('>II', 0x020000, 1)), box(b'tfdt', struct.pack('>IQ', 0x01000000, n * secs * rate)),
        box(b'trun', struct.pack('>IIi', 1, secs * 10, offset))))
    return moof(len(moof(0)) + 8) + box(b'mdat', samples)


# What the segments SDK's back end requires of each item it keeps, by kind: field -> accepted types.
WELREDOR_REQUIRED = {
    'events': {'userId': str, 'name': str, 'time': int},
    'metrics': {'name': str, 'value': (int, float)},
    'errors': {'errorMessage': str, 'userAgent': str},
    'aliases': {'userId': str, 'tag': str, 'identity': str},
}


class NotFound(Exception):
    pass


class Store:
    """The users known to the server: those in data/users.json plus those registered since."""

    def __init__(self):
        self.lock = threading.Lock()
        self.users = load('users.json')
        self.hits = {}
        self.welredor = {kind: [] for kind in WELREDOR_REQUIRED}

    def by_id(self, user_id):
        return next((u for u in self.users if str(u['id']) == str(user_id)), None)

    def by_email(self, email):
        email = (email or '').strip().lower()
        return next((u for u in self.users if u['email'].lower() == email), None)

    def add(self, fields):
        with self.lock:
            user = dict(fields, id=str(max([int(u['id']) for u in self.users] + [1000]) + 1))
            self.users.append(user)
            return user


def same(a, b):
    return str(a).strip().lower() == str(b).strip().lower()


def filter_items(items, params):
    """Keeps the items whose fields match every query parameter that names one of their fields
    (names compared without case and without a trailing "[]"); other parameters are ignored."""
    out = []
    for item in items:
        keys = {k.lower(): k for k in item}
        ok = True
        for name, values in params.items():
            key = keys.get(name.lower().rstrip('[]'))
            if key is not None and not any(same(item[key], v) for v in values):
                ok = False
        if ok:
            out.append(item)
    return out


def init_document(store, user=None, error=None):
    """The init XML (data/init.xml) with the user's element, or error and toastMessage set."""
    root = ET.fromstring(load('init.xml'))
    root.set('error', 'true' if error else 'false')
    root.set('toastMessage', error or '')
    if user is not None:
        status = user.get('premiumStatus', {})
        el = ET.Element('user', {'id': str(user['id']), 'loggedIn': 'true',
                                 'premium': str(status.get('premium', False)).lower(),
                                 'trial': str(status.get('trial', False)).lower(),
                                 'lapsed': str(status.get('lapsed', False)).lower(),
                                 'paymentSource': status.get('paymentSource') or ''})
        root.insert(0, el)
        ET.SubElement(root, 'premiumStatus', {'url': '{base}premiumStatus/' + str(user['id'])})
    return ET.tostring(root, encoding='unicode')


def sign_in_token():
    """Headers of an accepted login or register: a new token for the app's web sign-in, valid a day."""
    return {'X-Authorization': 'Bearer ' + secrets.token_hex(16),
            'X-Authorization-Expiry': str(int(time.time()) + 86400)}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        if os.environ.get('API_STUB_LOG'):
            sys.stderr.write('api_server: ' + fmt % args + '\n')

    def do_GET(self):
        self.answer(None)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8') if length else ''
        self.body = body
        if self.headers.get('X-Amz-Target'):
            return self.answer_queue()
        self.answer(dict(parse_qsl(body, keep_blank_values=True)))

    def answer(self, form):
        url = urlsplit(self.path)
        parts = [unquote(p) for p in url.path.split('/') if p]
        params = {}
        for k, v in parse_qsl(url.query, keep_blank_values=True):
            params.setdefault(k, []).append(v)
        try:
            if not parts:
                raise NotFound()
            route = getattr(self, 'route_' + parts[0].replace('-', '_'), None)
            if route is None:
                raise NotFound()
            # A slow network for one route: API_STUB_DELAY_<ROUTE> seconds before it answers.
            time.sleep(float(os.environ.get('API_STUB_DELAY_' + parts[0].upper(), 0)))
            result = route(parts[1:], params, form)
        except NotFound:
            self.send(404, 'text/plain', b'not found')
            return
        except (ValueError, KeyError) as e:
            self.send(400, 'text/plain', ('bad request: %s' % e).encode('utf-8'))
            return
        ctype, body = result[0], result[1]
        headers = result[2] if len(result) > 2 else {}
        if isinstance(body, str):
            host = self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1]
            body = body.replace('{base}', 'http://%s/' % host).encode('utf-8')
        self.send(200, ctype, body, headers)

    def send(self, code, ctype, body, headers=None):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        if isinstance(body, bytes):
            self.send_header('Content-Length', str(len(body)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        if self.command != 'HEAD' and isinstance(body, bytes):
            self.wfile.write(body)
        elif self.command != 'HEAD':
            try:  # a stream: until the client hangs up
                for chunk in body:
                    self.wfile.write(chunk)
            except (BrokenPipeError, ConnectionResetError):
                pass

    # --- app config and texts -------------------------------------------------------------
    def route_config(self, parts, params, form):
        config = load('config.json')
        if not parts or parts[0] not in config:
            raise NotFound()
        return 'application/json', json.dumps(config)

    def route_language(self, parts, params, form):
        return 'application/json', json.dumps(load('language.json'))

    # --- device registration and accounts --------------------------------------------------
    def route_init(self, parts, params, form):
        # init/{deviceId}/{sessionId}/{lat,long}/{userId|-1}/{listenerId}[/{fingerprint}]/{version}
        if len(parts) < 6:
            raise NotFound()
        return 'text/xml', init_document(self.store, self.store.by_id(parts[3]))

    def route_register(self, parts, params, form):
        form = form or {}
        messages = load('messages.json')
        if not form.get('email') or not form.get('password'):
            return 'text/xml', init_document(self.store, error=messages['registerMissing'])
        if self.store.by_email(form['email']):
            return 'text/xml', init_document(self.store, error=messages['emailTaken'])
        user = self.store.add({'email': form['email'].strip(), 'password': form['password'],
                               'fullname': form.get('fullname', ''), 'age': form.get('age', ''),
                               'gender': form.get('gender', ''), 'premiumStatus': {}})
        return 'text/xml', init_document(self.store, user), sign_in_token()

    def route_login(self, parts, params, form):
        form = form or {}
        user = self.store.by_email(form.get('email'))
        if user is None or user['password'] != form.get('password'):
            return 'text/xml', init_document(self.store, error=load('messages.json')['loginFailed'])
        return 'text/xml', init_document(self.store, user), sign_in_token()

    def route_reset(self, parts, params, form):
        # reset/{deviceId}/{sessionId}/{email}
        messages = load('messages.json')
        if len(parts) < 3 or self.store.by_email(parts[2]) is None:
            return 'text/xml', init_document(self.store, error=messages['resetUnknown'])
        root = ET.Element('init', {'error': 'false', 'toastMessage': messages['resetSent']})
        return 'text/xml', ET.tostring(root, encoding='unicode')

    def route_logout(self, parts, params, form):
        # logout/{deviceId}/{sessionId}/{userId}
        known = len(parts) >= 3 and self.store.by_id(parts[2]) is not None
        root = ET.Element('logout', {'loggedOut': str(known).lower(), 'error': str(not known).lower(),
                                     'popupMessage': '' if known else load('messages.json')['logoutFailed']})
        return 'text/xml', ET.tostring(root, encoding='unicode')

    def route_premiumStatus(self, parts, params, form):
        user = self.store.by_id(parts[0]) if parts else None
        if user is None:
            raise NotFound()
        status = dict({'premium': False, 'trial': False, 'lapsed': False}, **user.get('premiumStatus', {}))
        return 'application/json', json.dumps(status)

    # --- stations --------------------------------------------------------------------------
    def route_stationlist(self, parts, params, form):
        # stationlist/{region}?[StationCode=..][&StationType[]=..][&include=brand,stationRelated][&_o=az][&premium=1]
        stations = filter_items(load('stationlist.json'), params)
        if params.get('premium', ['0'])[0] != '1':
            stations = [s for s in stations if not s.get('premiumOnlyStation')]
        include = ','.join(params.get('include', [])).split(',')
        for s in stations:
            for key in ('brand', 'stationRelated'):
                if key not in include:
                    s.pop(key, None)
        if params.get('_o', [''])[0] == 'az':
            stations.sort(key=lambda s: s.get('stationName', '').lower())
        return 'application/json', json.dumps(stations)

    def route_nowplaying(self, parts, params, form):
        # nowplaying/{station id or code, or a region's location id}: the station's entry, with its
        # current track and show (a location answers for the station that it belongs to)
        ids = set(parts[:1])
        for station in ET.fromstring(load('init.xml')).iter('station'):
            if any(location.get('id') in ids for location in station.iter('location')):
                ids.add(station.get('id'))
        for s in load('stationlist.json'):
            if ids & {str(s.get('stationId')), s.get('stationCode')}:
                return 'application/json', json.dumps(s)
        raise NotFound()

    def route_playlist(self, parts, params, form):
        # playlist?StationCode=..&from={unix seconds}&_pp=n: the station's recent tracks that started
        # at or after from, newest first (data/playlists.json places each by how many seconds ago it
        # started); nowPlayingTime is the start in this machine's local time.
        now, since = time.time(), int(params.get('from', ['0'])[0] or 0)
        tracks = [dict({k: v for k, v in t.items() if k != 'startedSecondsAgo'},
                       nowPlayingTime=time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(now - t['startedSecondsAgo'])))
                  for t in load('playlists.json').get(params.get('StationCode', [''])[0], [])
                  if now - t['startedSecondsAgo'] >= since]
        return 'application/json', json.dumps(tracks[:int(params.get('_pp', ['100'])[0])])

    # --- shows, episodes and the home page -----------------------------------------------
    def route_shows(self, parts, params, form):
        shows = filter_items(load('shows.json'), params)
        if params.get('premium', ['0'])[0] != '1':
            shows = [s for s in shows if not s.get('isPremiumOnly')]
        if params.get('latest', [''])[0] == 'true':
            shows.sort(key=lambda s: s.get('lastEpisodePublishedAt') or '', reverse=True)
        return 'application/json', json.dumps(shows)

    def route_solmelix(self, parts, params, form):
        # solmelix?type=podcast_episode&podcast_episode.PodcastChannelId=7&_pp=100&_p=1: a show's
        # episodes of one type, a page at a time
        kind = params.get('type', [''])[0]
        items = [e for e in load('episodes.json') if e.get('type') == kind]
        # The show's id (podcast channel, listen again show or box set) is the episode's typeId.
        for name, values in params.items():
            if name.startswith(kind + '.'):
                items = [e for e in items if str(e.get('typeId')) == values[0]]
        if params.get('premium', ['0'])[0] != '1':
            items = [e for e in items if not e.get('isPremiumOnly')]
        size = max(1, int(params.get('_pp', ['100'])[0]))
        page = max(1, int(params.get('_p', ['1'])[0]))
        pages = (len(items) + size - 1) // size
        return 'application/json', json.dumps({'page': page, 'pages': pages,
                                               'items': items[(page - 1) * size:page * size]})

    def route_blocks(self, parts, params, form):
        # blocks/{brandCode}/{appId}: the home page's blocks for a brand (blocks without a brandCode
        # are shown for every brand)
        blocks = load('blocks.json')
        if parts:
            for key in blocks:
                blocks[key] = [b for b in blocks[key] if not b.get('brandCode') or same(b['brandCode'], parts[0])]
        return 'application/json', json.dumps(blocks)

    def route_upcoming(self, parts, params, form):
        return 'application/json', json.dumps(load('videoevents.json'))

    # --- search -------------------------------------------------------------------------
    SEARCH = {'station': ('stationlist.json', lambda x: True),
              'podcast': ('shows.json', lambda x: 'podcastChannel' in x),
              'listenagain_show': ('shows.json', lambda x: 'listenAgainShow' in x),
              'boxset': ('shows.json', lambda x: 'boxSet' in x),
              'podcast_episode': ('episodes.json', lambda x: x.get('type') == 'podcast_episode'),
              'listenagain': ('episodes.json', lambda x: x.get('type') == 'listenagain'),
              'boxset_episode': ('episodes.json', lambda x: x.get('type') == 'boxset_episode')}

    def route_search(self, parts, params, form):
        # search/{region}?entity_type=..[&entity_type=..]&query=..&premium=0|1&_pp=n: the entries
        # of those types whose name, title, strapline or description holds the query
        query = params.get('query', [''])[0].strip().lower()
        premium = params.get('premium', ['0'])[0] == '1'
        found = []
        for kind in params.get('entity_type', []):
            if kind not in self.SEARCH:
                continue
            name, wanted = self.SEARCH[kind]
            for x in load(name):
                text = ' '.join(str(x.get(k, '')) for k in ('stationName', 'stationStrapline', 'title', 'description')).lower()
                if wanted(x) and query and query in text and (premium or not (x.get('premiumOnlyStation') or x.get('isPremiumOnly'))):
                    found.append(x)
        return 'application/json', json.dumps(found[:int(params.get('_pp', ['100'])[0])])

    # --- audio --------------------------------------------------------------------------
    def route_stream(self, parts, params, form):
        # stream/{stationCode}.wav: the station's audio, a tone (data/streams.json) as 16-bit mono
        # WAV that goes on until the client hangs up, like a live stream. A client that sends
        # "Icy-MetaData: 1" gets ICY metadata blocks every icyMetaInt bytes, titled with the
        # station's current track (data/stationlist.json), or with its "icy" fields (streams.json:
        # an ad break, its title and the ad keys that the play bar reads).
        config = load('streams.json')
        code = os.path.splitext(parts[0])[0] if len(parts) == 1 else None
        # A station that streams.json does not name plays a tone whose pitch follows its code.
        if code not in config['stations'] and not any(x.get('stationCode') == code for x in load('stationlist.json')):
            raise NotFound()
        tone = config['stations'].get(code, {})
        rate, hz = config['sampleRate'], tone.get('toneHz', 200 + sum(map(ord, code)) % 400)
        second = b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / rate))) for i in range(rate))
        header = b'RIFF' + struct.pack('<I', 0xFFFFFFFF) + b'WAVEfmt ' + struct.pack(
            '<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', 0xFFFFFFFF - 36)

        def audio():
            yield header
            while True:
                yield second
        headers, body = {}, audio()
        if self.headers.get('Icy-MetaData') == '1':
            station = next((x for x in load('stationlist.json') if x.get('stationCode') == code), {})
            playing = station.get('stationNowPlaying') or {}
            title = ("StreamTitle='%s - %s';" % (playing.get('nowPlayingArtist', ''), playing.get('nowPlayingTrack', ''))).encode('utf-8')
            if 'icy' in tone:  # an ad break: its title and the ad keys, as the stream's fields
                title = ''.join("%s='%s';" % kv for kv in config['stations'][code]['icy'].items()).encode('utf-8')
            title += b'\0' * (-len(title) % 16)
            block, step = bytes([len(title) // 16]) + title, config['icyMetaInt']

            def with_icy(chunks):
                pending = b''
                for chunk in chunks:
                    pending += chunk
                    while len(pending) >= step:
                        yield pending[:step] + block
                        pending = pending[step:]
            body = with_icy(body)
            headers = {'icy-metaint': str(step), 'icy-name': station.get('stationName', code)}
        return 'audio/wav', body, headers

    def route_video(self, parts, params, form):
        # video/{name}.m3u8: a video event's clip as the app plays it, HLS: one fragmented-MP4
        # segment ({name}.m4s, after the {name}.mp4 init segment) holding 20 seconds of a tone as
        # 16-bit mono PCM ('sowt'), in samples of a tenth of a second; no picture.
        if len(parts) != 1:
            raise NotFound()
        name, ext = os.path.splitext(parts[0])
        rate, secs = load('streams.json')['sampleRate'], 20
        if ext == '.m3u8':
            return 'application/vnd.apple.mpegurl', ('#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:%d\n'
                '#EXT-X-MAP:URI="%s.mp4"\n#EXTINF:%d.0,\n%s.m4s\n#EXT-X-ENDLIST\n' % (secs, name, secs, name))
        if ext == '.mp4':
            return 'video/mp4', fmp4_init(rate)
        if ext != '.m4s':
            raise NotFound()
        return 'video/mp4', fmp4_segment(200 + sum(map(ord, name)) % 400, rate, secs, 0)

    def route_live(self, parts, params, form):
        # live/{stationCode}.m3u8: a station's live HLS stream with a window to move in (the
        # premium listeners' stream): a sliding playlist, without an end, of the last
        # liveWindowSegments segments of liveSegmentSeconds each (data/streams.json), numbered by
        # the clock; segment live/{code}-{n}.m4s (after the init segment live/{code}.mp4) is the
        # station's tone, a little higher in each segment, so that where it plays is heard.
        if len(parts) != 1:
            raise NotFound()
        config = load('streams.json')
        name, ext = os.path.splitext(parts[0])
        rate, secs, count = config['sampleRate'], config['liveSegmentSeconds'], config['liveWindowSegments']
        if ext == '.m3u8':
            last = int(time.time() // secs)
            return 'application/vnd.apple.mpegurl', '#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:%d\n' \
                '#EXT-X-MEDIA-SEQUENCE:%d\n#EXT-X-MAP:URI="%s.mp4"\n' % (secs, last - count + 1, name) + ''.join(
                    '#EXTINF:%d.0,\n%s-%d.m4s\n' % (secs, name, n) for n in range(last - count + 1, last + 1))
        if ext == '.mp4':
            return 'video/mp4', fmp4_init(rate)
        code, _, n = name.rpartition('-')
        if ext != '.m4s' or not n.isdigit():
            raise NotFound()
        return 'video/mp4', fmp4_segment(200 + sum(map(ord, code)) % 400 + int(n) % 10 * 20, rate, secs, int(n))

    # --- adverts ---------------------------------------------------------------------------
    def route_adverts(self, parts, params, form):
        # The ad unit of full-screen adverts: data/adverts.json, or the file that the
        # environment's API_STUB_ADVERTS names in data/.
        return 'application/json', json.dumps(load(os.environ.get('API_STUB_ADVERTS', 'adverts.json')))

    def route_creative(self, parts, params, form):
        # creative/{name}.wav: a one-second 880 Hz tone, the audio of an advert.
        if len(parts) != 1 or not parts[0].endswith('.wav'):
            raise NotFound()
        rate = 8000
        samples = b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * 880 * i / rate))) for i in range(rate))
        return 'audio/wav', b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt ' + struct.pack(
            '<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(samples)) + samples

    def route_adbreak(self, parts, params, form):
        # adbreak/{context}: the ad of a live stream's ad break (data/adbreaks.json, by the context
        # that the stream's metadata names): its impression, tracking and error URLs.
        breaks = load('adbreaks.json')
        if len(parts) != 1 or parts[0] not in breaks:
            raise NotFound()
        return 'application/json', json.dumps(breaks[parts[0]])

    def route_track(self, parts, params, form):
        # track/{anything}: a tracking hit, counted by its path; "track" alone answers the counts.
        if not parts:
            with self.store.lock:
                return 'application/json', json.dumps(self.store.hits)
        with self.store.lock:
            path = '/'.join(parts)
            self.store.hits[path] = self.store.hits.get(path, 0) + 1
        return 'image/gif', b'GIF89a\x01\x00\x01\x00\x00\x00\x00;'

    def route_episode(self, parts, params, form):
        # episode/{id}.wav: an episode's audio (data/episodes.json names it), a tone of
        # episodeSeconds (data/streams.json) whose pitch follows the id; an unknown id is a 404.
        config = load('streams.json')
        name = os.path.splitext(parts[0])[0] if len(parts) == 1 else None
        if not any(str(e.get('id')) == name for e in load('episodes.json')):
            raise NotFound()
        rate, hz = config['sampleRate'], 200 + int(name) % 400
        second = b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / rate))) for i in range(rate))
        samples = second * config['episodeSeconds']
        return 'audio/wav', b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt ' + struct.pack(
            '<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(samples)) + samples

    # --- the segments SDK's back end ----------------------------------------------------------
    def route_welredor(self, parts, params, form):
        # welredor/config: the SDK's configuration. welredor/{events|metrics|errors|aliases}: a POST
        # of a JSON array is kept and answered with an id for each item, in order; a batch with an
        # item that lacks a required field (or has it empty) is refused whole (400). GET lists what
        # is kept.
        if parts == ['config']:
            return 'application/json', json.dumps(load('welredor-config.json'))
        if parts == ['script']:
            # The segment script (or the one the environment's API_STUB_WELREDOR_SCRIPT names in data/).
            return 'application/javascript', load(os.environ.get('API_STUB_WELREDOR_SCRIPT', 'welredor-segments.js'))
        if parts == ['querystates']:
            # welredor/querystates?userId=: the query states that the back end holds for the user
            # (data/welredor-querystates.json: the same for every user it is asked about).
            if not params.get('userId', [''])[0]:
                raise ValueError('querystates without userId')
            return 'application/json', json.dumps(load('welredor-querystates.json'))
        if len(parts) != 1 or parts[0] not in WELREDOR_REQUIRED:
            raise NotFound()
        kept = self.store.welredor[parts[0]]
        if self.command == 'GET':
            with self.store.lock:
                return 'application/json', json.dumps(kept)
        items = json.loads(self.body)
        if not isinstance(items, list):
            raise ValueError('a JSON array is expected')
        for item in items:
            for field, types in WELREDOR_REQUIRED[parts[0]].items():
                value = item.get(field) if isinstance(item, dict) else None
                if not isinstance(value, types) or isinstance(value, bool) or value == '':
                    raise ValueError('%s without %s' % (parts[0], field))
        with self.store.lock:
            ids = []
            for item in items:
                ids.append('%s-%d' % (parts[0], len(kept) + 1))
                kept.append(dict(item, id=ids[-1]))
        return 'application/json', json.dumps([{'id': i} for i in ids])

    # --- files ---------------------------------------------------------------------------
    def route_img(self, parts, params, form):
        return self.file('img', parts)

    # --- the Serendipity SDK's service layer ------------------------------------------------
    # register -> authenticate -> tcf/{clientId}, then acorn and posts with the token. What the
    # devices send is kept for the life of the process; GET serendipity/state shows it.
    serendipity = {'frameworks': {}, 'tokens': {}, 'tcf': {}, 'posts': []}

    def route_serendipity(self, parts, params, form):
        data, kept = load('serendipity.json'), self.serendipity
        body = json.loads(self.body) if self.command == 'POST' and self.body else {}
        if parts == ['register']:
            framework = dict(body, frameworkID=str(uuid.uuid4()), frameworkPassword=uuid.uuid4().hex)
            kept['frameworks'][framework['frameworkID']] = framework
            return 'application/json', json.dumps({k: framework[k] for k in ('frameworkID', 'frameworkPassword')})
        if parts == ['authenticate']:
            framework = kept['frameworks'][body['frameworkId']]
            if framework['frameworkPassword'] != body.get('password'):
                raise KeyError('password')
            token = uuid.uuid4().hex
            kept['tokens'][token] = framework['frameworkID']
            return 'application/json', json.dumps({'authenticationToken': token, 'expiresIn': data['tokenLifetime']})
        if len(parts) == 2 and parts[0] == 'tcf':
            kept['tcf'][parts[1]] = data['tcf']
            return 'application/json', json.dumps(data['tcf'])
        if parts == ['acorn']:
            return 'application/json', json.dumps(data['acorn'])
        if parts == ['state']:
            return 'application/json', json.dumps(kept)
        if len(parts) == 2 and self.command == 'POST':
            framework = kept['tokens'][self.headers.get('Authorization')]
            kept['posts'].append({'framework': framework, 'service': parts[0], 'action': parts[1], 'body': body})
            return 'application/json', '{}'
        raise NotFound()

    # --- the analytics event queue (Amazon SQS's JSON protocol: SendMessage) ------------------
    # The app's event batches are kept for the life of the process; GET sqs lists them.
    queue = []

    def answer_queue(self):
        request = json.loads(self.body or '{}')
        if self.headers['X-Amz-Target'] != 'AmazonSQS.SendMessage' or 'MessageBody' not in request:
            self.send(400, 'application/x-amz-json-1.0', b'{"__type": "InvalidAction"}')
            return
        self.queue.append({'queueUrl': request.get('QueueUrl'), 'body': request['MessageBody']})
        digest = hashlib.md5(request['MessageBody'].encode('utf-8')).hexdigest()
        self.send(200, 'application/x-amz-json-1.0',
                  json.dumps({'MD5OfMessageBody': digest, 'MessageId': str(uuid.uuid4())}).encode('utf-8'))

    def route_sqs(self, parts, params, form):
        return 'application/json', json.dumps(self.queue)

    def route_pages(self, parts, params, form):
        return self.file('pages', parts)

    def file(self, folder, parts):
        if len(parts) != 1 or parts[0].startswith('.'):
            raise NotFound()
        path = os.path.join(DATA, folder, parts[0])
        if not os.path.isfile(path):
            raise NotFound()
        ext = os.path.splitext(path)[1]
        with open(path, 'rb') as f:
            body = f.read()
        return TYPES.get(ext, 'application/octet-stream'), body.decode('utf-8') if ext == '.html' else body


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else DEFAULT_PORT
    Handler.store = Store()
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('api_server: serving %s on http://127.0.0.1:%d/' % (DATA, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
