#!/usr/bin/env python3
"""Stand-in for the ACPP cross-promotion server (AppConf.baseUrl, system property acpp.server).

Not the real service: a small local server that lets com.weldano.acpp run.
  GET  .../getAppList.jsp?key=&type=&page_num=&page_size=  one page of the catalogue
  GET  .../getMyAppInfo.jsp?key=                            the caller's own item
  POST .../uploadLog.jsp  (multipart: key, mdn, user_log)   stores the log under DATA_DIR/logs/<key>/
  GET  /icons/<pid>.png, /icons/<pid>_large.png             solid-colour placeholder icons
The catalogue holds the Play Doll apps (packages and product ids of BaseActivity); an app's key is its
package name. Item keys: pid, package_name, name, category, description, price, user_grade,
capacity, icon_url, large_icon_url.
Start: python3 stubs/acpp_server.py PORT DATA_DIR   (PORT 0 picks a free port; listens on 127.0.0.1
  and prints its base URL, the value for -Dacpp.server)
"""
import email
import email.policy
import json
import math
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# pid, package, name, price (won), size (bytes), downloads (day, week, month), icon colour
APPS = [
    ("0000195055", "kr.co.tk.skt.playdoll.eng.mini.princess", "Play Doll mini - Princess", 0, 9400000, (12, 80, 310), (230, 90, 160)),
    ("0000195059", "kr.co.tk.skt.playdoll.eng.mini.world", "Play Doll mini - World", 0, 9800000, (9, 95, 280), (60, 150, 230)),
    ("0000195061", "kr.co.tk.skt.playdoll.eng.mini.want", "Play Doll mini - Want to be", 0, 9100000, (15, 70, 260), (250, 170, 40)),
    ("0000195062", "kr.co.tk.skt.playdoll.eng.mini.wakeup", "Play Doll mini - Wake-up", 0, 8700000, (7, 60, 240), (240, 220, 60)),
    ("0000195063", "kr.co.tk.skt.playdoll.eng.mini.jungle", "Play Doll mini - Jungle", 0, 9900000, (20, 110, 350), (60, 170, 80)),
    ("0000162441", "kr.co.tk.skt.playdoll.eng", "Play Doll", 2000, 24500000, (5, 40, 420), (200, 60, 60)),
    ("0000184761", "kr.co.tk.skt.playdoll.kor.mini.princess", "Play Doll mini - Princess (Korean)", 0, 9400000, (30, 150, 500), (180, 60, 130)),
    ("0000184762", "kr.co.tk.skt.playdoll.kor.mini.world", "Play Doll mini - World (Korean)", 0, 9800000, (22, 130, 470), (40, 110, 190)),
    ("0000184763", "kr.co.tk.skt.playdoll.kor.mini.want", "Play Doll mini - Want to be (Korean)", 0, 9100000, (18, 140, 450), (210, 130, 30)),
    ("0000184764", "kr.co.tk.skt.playdoll.kor.mini.wakeup", "Play Doll mini - Wake-up (Korean)", 0, 8700000, (25, 120, 430), (190, 170, 40)),
    ("0000184765", "kr.co.tk.skt.playdoll.kor.mini.jungle", "Play Doll mini - Jungle (Korean)", 0, 9900000, (28, 160, 520), (40, 130, 60)),
    ("0000137100", "kr.co.tk.skt.playdoll", "Play Doll (Korean)", 2000, 24500000, (11, 90, 610), (150, 40, 40)),
]
TODAY, FAMILY, POP_DAY, POP_WEEK, POP_MONTH, DEVELOPER = 1, 2, 3, 4, 5, 6


def by_key(key):
    return next((a for a in APPS if a[1] == key), None)


def edition(app):
    return ".kor" if ".kor" in app[1] or app[1] == "kr.co.tk.skt.playdoll" else ".eng"


def app_list(me, type_):
    """The apps other than the caller's, in the order the list type asks for."""
    others = [a for a in APPS if a is not me]
    if type_ == TODAY:  # the caller's own edition first
        return sorted(others, key=lambda a: edition(a) != edition(me))
    if type_ == FAMILY:
        return others
    if type_ in (POP_DAY, POP_WEEK, POP_MONTH):
        return sorted(others, key=lambda a: -a[5][type_ - POP_DAY])
    if type_ == DEVELOPER:  # the full versions first, then by monthly downloads
        return sorted(others, key=lambda a: (a[3] == 0, -a[5][2]))
    return None


def item(app, host):
    pid, package, name, price, size, _, _ = app
    return {"pid": pid, "package_name": package, "name": name, "category": "Kids",
            "description": name + ": dress up a doll and play.", "price": price,
            "user_grade": "All ages", "capacity": size,
            "icon_url": "http://%s/icons/%s.png" % (host, pid),
            "large_icon_url": "http://%s/icons/%s_large.png" % (host, pid)}


def png(size, rgb):
    """A size x size PNG of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\0" + bytes(rgb) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = self.headers.get("Host") or "%s:%d" % self.server.server_address
        me = by_key(q.get("key"))
        if url.path.startswith("/icons/"):
            name = os.path.basename(url.path)
            pid, large = name[:-4].replace("_large", ""), "_large" in name
            app = next((a for a in APPS if a[0] == pid), None)
            if app is None or not name.endswith(".png"):
                return self.send(404, {"status": "NOT_FOUND"})
            return self.send(200, png(144 if large else 72, app[6]), "image/png")
        if url.path.endswith("/getAppList.jsp"):
            if me is None:
                return self.send(200, {"status": "INVALID_KEY"})
            try:
                type_, page, size = int(q.get("type", "1")), int(q.get("page_num", "1")), int(q.get("page_size", "5"))
            except ValueError:
                return self.send(400, {"status": "BAD_REQUEST"})
            apps = app_list(me, type_)
            if apps is None or page < 1 or size < 1:
                return self.send(400, {"status": "BAD_REQUEST"})
            total = max(1, math.ceil(len(apps) / size))
            items = [item(a, host) for a in apps[(page - 1) * size:page * size]]
            return self.send(200, {"status": "OK", "page_size": size, "total_page": total,
                                   "page_num": page, "items": items})
        if url.path.endswith("/getMyAppInfo.jsp"):
            if me is None:
                return self.send(200, {"status": "INVALID_KEY"})
            return self.send(200, {"status": "OK", "item": item(me, host)})
        self.send(404, {"status": "NOT_FOUND"})

    def do_POST(self):
        if not urlsplit(self.path).path.endswith("/uploadLog.jsp"):
            return self.send(404, {"status": "NOT_FOUND"})
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        head = b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n"
        msg = email.message_from_bytes(head + body, policy=email.policy.HTTP)
        fields, log = {}, None
        for part in msg.iter_parts() if msg.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            if part.get_filename():
                log = (os.path.basename(part.get_filename()), part.get_payload(decode=True))
            else:
                fields[name] = part.get_payload(decode=True).decode("utf-8")
        if log is None or by_key(fields.get("key")) is None:
            return self.send(400, {"status": "BAD_REQUEST"})
        folder = os.path.join(self.server.data_dir, "logs", fields["key"])
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, log[0]), "wb") as f:
            f.write(log[1])
        self.send(200, {"status": "OK"})


def main():
    if len(sys.argv) != 3:
        sys.exit("usage: acpp_server.py PORT DATA_DIR")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.data_dir = sys.argv[2]
    os.makedirs(server.data_dir, exist_ok=True)
    print("http://127.0.0.1:%d/acpp/api/v1" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
