package io.evdezo.core.logger;

/**
 * The area of the module a log line comes from; it prefixes the line.
 */
public enum LogGroup {
    AI, CJ, CS, DV, GT, HC, OT, PT, RC, TG, WS
}
