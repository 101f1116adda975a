#!/usr/bin/env python3
"""Stand-in for the app's PHP backend, which can't be had here: a small HTTP server (Python 3 standard library
only) with just the endpoints the app calls, under /api/ as ApiService names them. It keeps users, tokens, time
entries, reports and signatures in memory, answers with the DTOs' JSON keys and prints one line per stored record.

    python3 stubs/backend.py 8080     # then the app's base URL is http://127.0.0.1:8080/api/
"""
import base64
import binascii
import json
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

users = {}  # email -> user
tokens = {}  # token -> user id
times = {}  # id -> time entry
reports = {}  # id -> report
signatures = []
lock = threading.Lock()


class HttpError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def require(body, *keys):
    missing = [key for key in keys if body.get(key) in (None, "")]
    if missing:
        raise HttpError(400, "missing: " + ", ".join(missing))
    return [body[key] for key in keys]


def stored(kind, record):
    print(f"stored {kind}: {json.dumps(record, ensure_ascii=False)}", flush=True)


def register(body, _user):
    name, email, password = require(body, "name", "email", "password")
    if email in users:
        raise HttpError(409, "e-mail already registered")
    user = {"id": len(users) + 1, "name": name, "email": email, "role": "employee", "password": password}
    users[email] = user
    stored("user", {key: value for key, value in user.items() if key != "password"})
    return {"id": user["id"], "message": "registered"}


def login(body, _user):
    email, password = require(body, "email", "password")
    user = users.get(email)
    if user is None or user["password"] != password:
        raise HttpError(401, "wrong e-mail or password")
    token = secrets.token_hex(16)
    tokens[token] = user["id"]
    return {"token": token, "user": {key: user[key] for key in ("id", "name", "email", "role")}}


def time_start(body, user):
    start_time, kind, site = require(body, "start_time", "type", "construction_site")
    entry = {"id": len(times) + 1, "user_id": user, "start_time": start_time, "type": kind,
             "construction_site": site, "end_time": None}
    times[entry["id"]] = entry
    stored("time", entry)
    return {"id": entry["id"], "message": "started"}


def time_stop(body, user):
    time_id, end_time = require(body, "id", "end_time")
    entry = times.get(time_id)
    if entry is None or entry["user_id"] != user:
        raise HttpError(404, "unknown time id")
    entry["end_time"] = end_time
    stored("time", entry)
    return {"id": time_id, "message": "stopped"}


def report_create(body, user):
    site, description = require(body, "construction_site", "description")
    report = {"id": len(reports) + 1, "user_id": user, "construction_site": site, "description": description}
    for key in ("performance", "duration", "notes", "created_at", "fields"):
        report[key] = body.get(key)
    reports[report["id"]] = report
    stored("report", report)
    return {"id": report["id"], "message": "created"}


def report_signature(body, user):
    report_id, signature, kind = require(body, "report_id", "signature", "type")
    report = reports.get(report_id)
    if report is None or report["user_id"] != user:
        raise HttpError(404, "unknown report id")
    try:
        png = base64.b64decode(signature, validate=True)
    except binascii.Error:
        raise HttpError(400, "signature is not Base64")
    record = {"id": len(signatures) + 1, "report_id": report_id, "type": kind, "bytes": len(png)}
    signatures.append(dict(record, png=png))
    stored("signature", record)
    return {"id": record["id"], "message": "signature stored"}


# path -> (handler, whether it needs a Bearer token)
ROUTES = {
    "/api/register.php": (register, False),
    "/api/login.php": (login, False),
    "/api/time/start.php": (time_start, True),
    "/api/time/stop.php": (time_stop, True),
    "/api/report/create.php": (report_create, True),
    "/api/report/signature.php": (report_signature, True),
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            route = ROUTES.get(self.path)
            if route is None:
                raise HttpError(404, "no such endpoint")
            handler, needs_token = route
            user = None
            if needs_token:
                user = tokens.get(self.headers.get("Authorization", "").removeprefix("Bearer "))
                if user is None:
                    raise HttpError(401, "unknown token")
            try:
                body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            except ValueError:
                raise HttpError(400, "body is not JSON")
            if not isinstance(body, dict):
                raise HttpError(400, "body is not a JSON object")
            with lock:
                self.reply(200, handler(body, user))
        except HttpError as error:
            self.reply(error.code, {"error": str(error)})

    def reply(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"backend stand-in on http://127.0.0.1:{port}/api/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
