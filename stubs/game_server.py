#!/usr/bin/env python3
"""Stand-in for the game's server (kr.co.tk.skt.playdoll.server.Ip); not the real server.

It answers the pages the game calls, as its callers read them, and keeps what they send in
DATA_DIR/server.json; uploaded files go to DATA_DIR/data/ and are served under /data/.

  agreement.jsp  phone, agree, firflag: recorded (HelpService, HelpSetting)
  nickname.jsp   phone, nick: {"success":"1"} when another phone holds the nick, else "0" and
                 the nick is kept for that phone (HelpSetting)
  filecheck.jsp  file, phone: {"success":"1"} when that phone has posted a record of that file
                 to fileup.jsp, else "0" (DialogShare)
  fileup.jsp     multipart upload (?type=&phone=) stored; a form post (phone, type, theme, ck,
                 file, thumb, title) recorded (DialogShare)
  click.jsp      seq, flag: recorded (ViewDoll)

Usage: python3 stubs/game_server.py PORT DATA_DIR   (PORT 0 picks a free port)
It listens on 127.0.0.1 and prints its base URL, the value for -Dplaydoll.server.
"""
import email
import email.policy
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()


class Store:
    def __init__(self, root):
        self.root = root
        self.files = os.path.join(root, "data")
        os.makedirs(self.files, exist_ok=True)
        self.path = os.path.join(root, "server.json")
        self.state = {"agreement": [], "nick": {}, "uploads": {}, "records": [], "clicks": []}
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.state.update(json.load(f))

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.state, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self, code, body, ctype="application/json; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def success(self, flag):
        self.answer(200, json.dumps({"success": flag}).encode())

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/data/"):
            name = os.path.basename(url.path)
            full = os.path.join(self.store.files, name)
            if name and os.path.isfile(full):
                with open(full, "rb") as f:
                    return self.answer(200, f.read(), "application/octet-stream")
            return self.answer(404, b"not found", "text/plain")
        self.page(url, b"")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.page(urlsplit(self.path), body)

    def page(self, url, body):
        ctype = self.headers.get("Content-Type", "")
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if not ctype.startswith("multipart/"):
            q.update({k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace")).items()})
        page = url.path.strip("/")
        st = self.store.state
        with LOCK:
            if page == "agreement.jsp":
                st["agreement"].append({k: q.get(k) for k in ("phone", "agree", "firflag")})
                flag = "0"
            elif page == "nickname.jsp":
                held = [p for p, n in st["nick"].items() if n == q.get("nick") and p != q.get("phone")]
                flag = "1" if held else "0"
                if not held:
                    st["nick"][q.get("phone")] = q.get("nick")
            elif page == "filecheck.jsp":
                sent = [r for r in st["records"] if (r.get("phone"), r.get("file")) == (q.get("phone"), q.get("file"))]
                flag = "1" if sent else "0"
            elif page == "fileup.jsp" and ctype.startswith("multipart/"):
                msg = email.message_from_bytes(
                    b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body, policy=email.policy.HTTP)
                names = []
                for part in msg.iter_parts():
                    name = os.path.basename(part.get_filename() or "")
                    if name:
                        with open(os.path.join(self.store.files, name), "wb") as f:
                            f.write(part.get_payload(decode=True))
                        names.append(name)
                if not names:
                    return self.answer(400, b"no file", "text/plain")
                st["uploads"].setdefault(q.get("phone"), []).extend(names)
                flag = "1"
            elif page == "fileup.jsp":
                st["records"].append(q)
                flag = "1"
            elif page == "click.jsp":
                st["clicks"].append({k: q.get(k) for k in ("seq", "flag")})
                flag = "1"
            else:
                return self.answer(404, b"not found", "text/plain")
            self.store.save()
        self.success(flag)


def main():
    port, root = int(sys.argv[1]), sys.argv[2]
    Handler.store = Store(root)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
