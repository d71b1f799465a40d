#!/usr/bin/env python3
"""Stand-in for TMDB (the API under /3 and the images under /t/p) for runs and tests on a machine
that can't reach it. Python standard library only.

    python3 stubs/tmdb.py PORT      (0 picks a free port; the port is printed on the first line)

Every answer is computed from tmdb.json beside this file, with only the endpoints and fields that
the app's Tmdb client reads. It takes the one v3 key (api_key=...) or the one read access token
(Authorization: Bearer ...) that tmdb.json names; any other credential gets 401, an unknown id 404.
Images need no credential: each file name gets a small PNG of one solid colour.
"""
import json, os, re, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'tmdb.json')))
PEOPLE = {p['id']: p for p in DATA['people']}
MOVIES = {m['id']: m for m in DATA['movies']}
SHOWS = {s['id']: s for s in DATA['shows']}


class NotFound(Exception):
    pass


def find(table, key):
    if int(key) not in table:
        raise NotFound()
    return table[int(key)]


def person_card(ref, character):
    p = PEOPLE[ref]
    return {'id': p['id'], 'name': p['name'], 'profile_path': p['profile_path'], 'character': character}


def movie_brief(m):
    return {'media_type': 'movie', 'id': m['id'], 'title': m['title'], 'release_date': m['release_date'],
            'poster_path': m['poster_path'], 'genre_ids': m['genre_ids'], 'vote_count': m['vote_count']}


def show_brief(s):
    return {'media_type': 'tv', 'id': s['id'], 'name': s['name'], 'first_air_date': s['first_air_date'],
            'poster_path': s['poster_path'], 'genre_ids': s['genre_ids'], 'vote_count': s['vote_count']}


def real_seasons(s):
    return [n for n in s['seasons'] if n['season_number'] > 0]


def credits_of(pid):
    """A person's combined credits: a movie role, a show role each (as TMDB lists them), and guest
    spots with the number of episodes they were in."""
    out = []
    for m in MOVIES.values():
        out += [dict(movie_brief(m), character=c['character']) for c in m['cast'] if c['person'] == pid]
    for s in SHOWS.values():
        for c in s['cast']:
            if c['person'] == pid:
                out += [dict(show_brief(s), character=r['character'], episode_count=r['episode_count']) for r in c['roles']]
        guest = {}
        for n in real_seasons(s):
            for e in n['episodes']:
                for g in e['guest_stars']:
                    if g['person'] == pid:
                        guest[g['character']] = guest.get(g['character'], 0) + 1
        out += [dict(show_brief(s), character=ch, episode_count=k) for ch, k in guest.items()]
    return out


def search(query):
    q = query.lower()
    results = [movie_brief(m) for m in MOVIES.values() if q in m['title'].lower()]
    results += [show_brief(s) for s in SHOWS.values() if q in s['name'].lower()]
    for p in PEOPLE.values():
        if q in p['name'].lower():
            titles = {(c['media_type'], c['id']): c for c in credits_of(p['id'])}
            known = sorted(titles.values(), key=lambda c: -c['vote_count'])[:3]
            results.append({'media_type': 'person', 'id': p['id'], 'name': p['name'],
                            'profile_path': p['profile_path'], 'known_for': known})
    return {'page': 1, 'results': results, 'total_results': len(results)}


def movie(mid):
    m = find(MOVIES, mid)
    return dict(movie_brief(m), overview=m['overview'], backdrop_path=m['backdrop_path'],
                credits={'cast': [person_card(c['person'], c['character']) for c in m['cast']]})


def show(sid):
    s = find(SHOWS, sid)
    cast = [dict(person_card(c['person'], ''), roles=c['roles'],
                 total_episode_count=sum(r['episode_count'] for r in c['roles'])) for c in s['cast']]
    for p in cast:
        del p['character']
    return dict(show_brief(s), overview=s['overview'], backdrop_path=s['backdrop_path'],
                seasons=[{'season_number': n['season_number'], 'name': n['name'], 'episode_count': len(n['episodes'])}
                         for n in s['seasons']],
                aggregate_credits={'cast': cast})


def season(sid, number):
    s = find(SHOWS, sid)
    n = next((n for n in s['seasons'] if n['season_number'] == int(number)), None)
    if n is None:
        raise NotFound()
    return {'season_number': n['season_number'], 'name': n['name'],
            'episodes': [{'episode_number': e['episode_number'], 'name': e['name'], 'still_path': e['still_path']}
                         for e in n['episodes']]}


def episode_credits(sid, number, ep):
    s = find(SHOWS, sid)
    n = next((n for n in s['seasons'] if n['season_number'] == int(number)), {'episodes': []})
    e = next((e for e in n['episodes'] if e['episode_number'] == int(ep)), None)
    if e is None:
        raise NotFound()
    return {'guest_stars': [person_card(g['person'], g['character']) for g in e['guest_stars']],
            'cast': [person_card(c['person'], c['roles'][0]['character']) for c in s['cast']]}


def person(pid):
    p = find(PEOPLE, pid)
    return {'id': p['id'], 'name': p['name'], 'birthday': p['birthday'], 'deathday': p['deathday'],
            'place_of_birth': p['place_of_birth'], 'biography': p['biography'], 'profile_path': p['profile_path'],
            'combined_credits': {'cast': credits_of(p['id'])}}


ROUTES = [
    (r'/3/configuration', lambda q: {'images': {'secure_base_url': '/t/p/'}}),
    (r'/3/search/multi', lambda q: search(q.get('query', [''])[0])),
    (r'/3/movie/(\d+)', lambda q, i: movie(i)),
    (r'/3/tv/(\d+)', lambda q, i: show(i)),
    (r'/3/tv/(\d+)/season/(\d+)', lambda q, i, n: season(i, n)),
    (r'/3/tv/(\d+)/season/(\d+)/episode/(\d+)/credits', lambda q, i, n, e: episode_credits(i, n, e)),
    (r'/3/person/(\d+)', lambda q, i: person(i)),
]


def png(name):
    """An 8 by 12 PNG of one colour, taken from the file name."""
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, 'big')[:3]
    raw = b''.join(b'\0' + bytes([r, g, b]) * 8 for _ in range(12))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 8, 12, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def fail(self, code, number, message):
        self.send(code, json.dumps({'success': False, 'status_code': number, 'status_message': message}).encode())

    def do_GET(self):
        url = urlsplit(self.path)
        image = re.fullmatch(r'/t/p/\w+/([\w.-]+\.png)', url.path)
        if image:
            return self.send(200, png(image.group(1)), 'image/png')
        query = parse_qs(url.query)
        key = query.get('api_key', [None])[0]
        auth = self.headers.get('Authorization', '')
        if key != DATA['api_key'] and auth != 'Bearer ' + DATA['token']:
            return self.fail(401, 7, 'Invalid API key: You must be granted a valid key.')
        for pattern, answer in ROUTES:
            m = re.fullmatch(pattern, url.path)
            if m:
                try:
                    return self.send(200, json.dumps(answer(query, *m.groups())).encode())
                except NotFound:
                    break
        self.fail(404, 34, 'The resource you requested could not be found.')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
