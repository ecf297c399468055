#!/usr/bin/env bash
# Run by build/aars/pom.xml: unpacks each AAR listed in $1/aars.txt to $1/<artifactId>/.
set -euo pipefail
dir=$1
{ tr ":" "\n" < "$dir/aars.txt"; echo; } | while read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$(dirname "$(dirname "$aar")")")
  if [ ! -f "$dir/$name/classes.jar" ]; then
    mkdir -p "$dir/$name"
    unzip -qo "$aar" -d "$dir/$name"
  fi
done
