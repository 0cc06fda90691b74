#!/usr/bin/env python3
"""Stand-in for the UV statistics server (UVServiceFactory.UVPageUrl, system property uv.server).

Not the real service: it takes the form posts UVServiceFactory makes (APATH, IMSI, PDFUVID and, for
a page, PAGECODE) on any path and appends each one as a JSON line (time, path, fields) to
DATA_DIR/uvlog.jsonl.
Start: python3 stubs/uv_server.py PORT DATA_DIR   (PORT 0 picks a free port; listens on 127.0.0.1
  and prints its base URL, the value for -Duv.server)
"""
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0"))).decode("utf-8")
        fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        record = {"time": time.strftime("%Y-%m-%dT%H:%M:%S"), "path": self.path, "fields": fields}
        with lock, open(os.path.join(self.server.data_dir, "uvlog.jsonl"), "a") as f:
            f.write(json.dumps(record) + "\n")
        self.send_response(200)
        self.send_header("Content-Length", "2")
        self.end_headers()
        self.wfile.write(b"OK")


def main():
    if len(sys.argv) != 3:
        sys.exit("usage: uv_server.py PORT DATA_DIR")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.data_dir = sys.argv[2]
    os.makedirs(server.data_dir, exist_ok=True)
    print("http://127.0.0.1:%d/app/log/uvlog" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
