#!/usr/bin/env python3
"""Stand-in for the app maker's page server, which can't be had here.

Serves the files of a folder ("/" is index.json) and answers a form submission
(a GET with a query string, or a POST) with a page that lists the fields it
received and the Cookie header it got. Every reply sets one cookie with an expiry.

Usage: python3 stubs/page_server.py FOLDER [PORT]
"""
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

TYPES = {".json": "application/json", ".png": "image/png", ".gif": "image/gif"}


class Handler(BaseHTTPRequestHandler):
    folder = "."
    visits = 0

    def reply(self, status, body, content_type):
        Handler.visits += 1
        expires = time.strftime("%a, %d-%b-%Y %H:%M:%S GMT", time.gmtime(time.time() + 86400))
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Set-Cookie", "visit=%d; expires=%s; path=/" % (Handler.visits, expires))
        self.end_headers()
        self.wfile.write(body)

    def received(self, fields):
        labels = [{"text": ["%s = %s" % pair]} for pair in fields]
        labels.append({"text": ["Cookie: %s" % self.headers.get("Cookie", "(none)")]})
        page = {"type": 1, "form": {"title": "Received", "components": [["labels"] + labels],
                                    "commands": [{"text": "Back", "action": {"back": True}}]}}
        self.reply(200, json.dumps(page).encode("utf-8"), "application/json")

    def do_GET(self):
        url = urlsplit(self.path)
        if url.query:
            return self.received(parse_qsl(url.query, keep_blank_values=True))
        name = url.path.lstrip("/") or "index.json"
        path = os.path.realpath(os.path.join(self.folder, name))
        if not path.startswith(os.path.realpath(self.folder) + os.sep) or not os.path.isfile(path):
            return self.reply(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            body = f.read()
        self.reply(200, body, TYPES.get(os.path.splitext(path)[1], "application/octet-stream"))

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        body = self.rfile.read(length).decode("utf-8")
        self.received(parse_qsl(body, keep_blank_values=True))


if __name__ == "__main__":
    Handler.folder = sys.argv[1] if len(sys.argv) > 1 else "."
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
