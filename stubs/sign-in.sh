#!/usr/bin/env bash
# Sign-in stand-in (not the real sign-in service): prints a bearer token for a user name and roles.
# Usage: stubs/sign-in.sh <username> [ROLE_...]...     e.g. TOKEN=$(stubs/sign-in.sh admin ROLE_ADMIN)
set -eu
cd "$(dirname "$0")/.."
[ -d target/classes/inc ] || mvn -B -q compile >&2
CP_FILE=target/sign-in.classpath
[ -s "$CP_FILE" ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile="$CP_FILE" >&2
exec java -cp "target/classes:$(cat "$CP_FILE")" stubs/hosts/SignIn.java "$@"
