#!/usr/bin/env bash
# Starts the stand-in for the device (not the counter module itself): socat links a pseudo-terminal
# pair, the program opens one end at PORT (default /dev/ttyUSB9, which jssc lists) and
# DeviceStandIn.java answers on the other. Usage: [PORT=...] stubs/device.sh [register=value ...]
set -e
port=${PORT:-/dev/ttyUSB9}
dir=$(mktemp -d)
socat pty,raw,echo=0,link="$port" pty,raw,echo=0,link="$dir/line" &
trap 'kill $! 2>/dev/null; rm -rf "$dir"' EXIT
while [ ! -e "$dir/line" ] || [ ! -e "$port" ]; do sleep 0.1; done
java "$(dirname "$0")/DeviceStandIn.java" "$dir/line" "$@"
