#!/usr/bin/env python3
"""Stand-in for the app's PHP backend, which can't be had here: Python 3 standard library only, just the endpoints
the app calls under /api/, everything kept in memory, one printed line per stored record.
Start: python3 stubs/backend.py 8080  (the app's base URL is then http://127.0.0.1:8080/api/)"""
import base64, binascii, json, secrets, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

users, tokens, times, reports, signatures = {}, {}, {}, {}, {}
lock = threading.Lock()


class HttpError(Exception):
    pass


def need(body, *keys):
    if any(body.get(key) in (None, "") for key in keys):
        raise HttpError(400, "missing field")
    return [body[key] for key in keys]


def store(table, kind, record):
    record["id"] = len(table) + 1
    table[record["id"]] = record
    print(f"stored {kind}: {json.dumps(record, ensure_ascii=False)}", flush=True)
    return {"id": record["id"], "message": f"{kind} stored"}


def register(body, _):
    name, email, password = need(body, "name", "email", "password")
    if any(user["email"] == email for user in users.values()):
        raise HttpError(409, "e-mail already registered")
    answer = store(users, "user", {"name": name, "email": email, "role": "employee"})
    users[answer["id"]]["password"] = password
    return answer


def login(body, _):
    email, password = need(body, "email", "password")
    user = next((u for u in users.values() if u["email"] == email and u["password"] == password), None)
    if user is None:
        raise HttpError(401, "wrong e-mail or password")
    token = secrets.token_hex(16)
    tokens[token] = user["id"]
    return {"token": token, "user": {key: user[key] for key in ("id", "name", "email", "role")}}


def own(table, record_id, user):
    if table.get(record_id, {}).get("user_id") != user:
        raise HttpError(404, "unknown id")
    return table[record_id]


def time_start(body, user):
    start, kind, site = need(body, "start_time", "type", "construction_site")
    return store(times, "time", {"user_id": user, "start_time": start, "type": kind, "construction_site": site})


def time_stop(body, user):
    time_id, end = need(body, "id", "end_time")
    entry = own(times, time_id, user)
    entry["end_time"] = end
    print(f"stored time: {json.dumps(entry, ensure_ascii=False)}", flush=True)
    return {"id": time_id, "message": "time stopped"}


def report_create(body, user):
    need(body, "construction_site", "description", "created_at")
    keys = ("construction_site", "description", "performance", "duration", "notes", "created_at", "fields")
    return store(reports, "report", dict({key: body.get(key) for key in keys}, user_id=user))


def report_signature(body, user):
    report_id, signature, kind = need(body, "report_id", "signature", "type")
    own(reports, report_id, user)
    try:
        png = base64.b64decode(signature, validate=True)
    except binascii.Error:
        raise HttpError(400, "signature is not Base64")
    answer = store(signatures, "signature", {"report_id": report_id, "type": kind, "bytes": len(png)})
    signatures[answer["id"]]["png"] = png
    return answer


ROUTES = {"register.php": register, "login.php": login, "time/start.php": time_start, "time/stop.php": time_stop,
          "report/create.php": report_create, "report/signature.php": report_signature}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            route = ROUTES.get(self.path.removeprefix("/api/"))
            if route is None:
                raise HttpError(404, "no such endpoint")
            user = None
            if route not in (register, login):
                user = tokens.get(self.headers.get("Authorization", "").removeprefix("Bearer "))
                if user is None:
                    raise HttpError(401, "unknown token")
            try:
                body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
                assert isinstance(body, dict)
            except (ValueError, AssertionError):
                raise HttpError(400, "body is not a JSON object")
            with lock:
                self.reply(200, route(body, user))
        except HttpError as error:
            self.reply(error.args[0], {"error": error.args[1]})

    def reply(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"backend stand-in on http://127.0.0.1:{port}/api/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
