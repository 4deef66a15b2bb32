#!/usr/bin/env python3
# Stand-in for the forum's server, which can't be had here. It answers the app's API calls (form
# POSTs carrying the viewer's uid, 0 when logged out) from forum_data.json beside it, per viewer,
# and serves the placeholder images and the audio in images/. Hearts and declarations are kept in
# memory for the run. Usage: python3 stubs/forum_server.py [port]  (8765, the app's base_url)
import datetime, json, math, os, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'forum_data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
USERS = {str(u['uid']): u for u in DATA['users']}
LIKES = DATA['likes']


def hearts_left(viewer, uid):
    today = datetime.date.today().isoformat()
    return DATA['hearts_per_day'] - sum(l['count'] for l in LIKES if l['from'] == viewer and l['to'] == uid and l['day'] == today)


def distance(a, b):
    la1, lo1, la2, lo2 = map(math.radians, a + b)
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    km = 12742 * math.asin(math.sqrt(h))
    return '%dm' % (km * 1000) if km < 1 else '%.1fkm' % km


def user_info(viewer, form, url):
    u = USERS.get(form.get('uid'))
    if not u:
        return {'ret': 1, 'text': '用户不存在'}
    return {'ret': 0, 'data': {'uid': u['uid'], 'username': u['name'], 'left_xin_times': hearts_left(viewer, u['uid'])}}


def jiaoyou_info(viewer, form, url):
    u, me = USERS.get(form.get('uid')), USERS.get(str(viewer))
    if not u:
        return {'ret': 1, 'text': '用户不存在'}
    friend = 2 if viewer in u['blocked'] else 1 if viewer in u['friends'] else 0
    sees = viewer == u['uid'] or u['privacy'] == 0 or (u['privacy'] == 1 and friend == 1)
    totals = {}  # liker -> hearts, the newest liker last
    for l in sorted((l for l in LIKES if l['to'] == u['uid']), key=lambda l: l['time']):
        totals[l['from']] = totals.pop(l['from'], 0) + l['count']
    photos = [{'url': url(p), 'big_url': url(p), 'width': 120, 'height': 120} for p in u['photos']]
    audio = u['audio']
    return {'ret': 0, 'data': {
        'join_status': u['join_status'], 'join_status_me': me['join_status'] if me else 0,
        'is_friend': friend, 'privacy_status': u['privacy'], 'once_like': totals.get(viewer, 0),
        'photos_num': len(photos), 'photos': photos if sees else photos[:1],
        'liker_count': str(len(totals)),
        'liker_list': [{'user_id': k, 'user_name': USERS[str(k)]['name'], 'avatar': url(USERS[str(k)]['avatar']),
                        'liked_times': str(n)} for k, n in list(totals.items())[::-1][:4]],
        'declaration': u['declaration'], 'distance': distance(me['location'], u['location']) if me else '',
        'audio': {'url': url(audio['url']) if audio['url'] else '', 'attach_time': audio['attach_time']},
        'tags': [{'name': t} for t in u['tags']], 'list': u['details']}}


def login(viewer, form, url):
    for u in USERS.values():
        if u['name'] == form.get('username') and u['password'] == form.get('password'):
            return {'ret': 0, 'data': {'uid': u['uid'], 'username': u['name'], 'faceurl': url(u['avatar'])}}
    return {'ret': 1, 'text': '用户名或密码错误'}


def declaration(viewer, form, url):
    me = USERS.get(str(viewer))
    if not me:
        return {'ret': 1, 'text': '请先登录'}
    me['declaration'], me['join_status'] = form.get('declaration', ''), 1
    return {'ret': 0}


def pai_choice(viewer, form, url):
    uid, count = int(form.get('uid', 0)), int(form.get('count', 0))
    if str(viewer) not in USERS or str(uid) not in USERS or form.get('type') != '1' or count < 1:
        return {'ret': 1, 'text': '操作失败'}
    if count > hearts_left(viewer, uid):
        return {'ret': 1, 'text': '今天的喜欢次数已用完'}
    LIKES.append({'from': viewer, 'to': uid, 'count': count, 'day': datetime.date.today().isoformat(), 'time': time.time()})
    return {'ret': 0}


CALLS = {'/user/info': user_info, '/user/jiaoyou_info': jiaoyou_info, '/user/login': login,
         '/user/declaration': declaration, '/pai/choice': pai_choice}
TYPES = {'.png': 'image/png', '.wav': 'audio/wav'}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        call = CALLS.get(self.path)
        if not call:
            return self.send(404, b'{"ret":1,"text":"not found"}', 'application/json')
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        form = {k: v[0] for k, v in parse_qs(raw).items()}
        url = lambda path: 'http://%s%s' % (self.headers['Host'], path)
        result = call(int(form.get('viewer', 0)), form, url)
        self.send(200, json.dumps(result, ensure_ascii=False).encode(), 'application/json; charset=utf-8')

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(HERE, 'images', name)
        if not self.path.startswith('/images/') or not os.path.isfile(path):
            return self.send(404, b'', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), TYPES.get(os.path.splitext(name)[1], 'application/octet-stream'))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print('forum stub server on port %d' % port, flush=True)
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
