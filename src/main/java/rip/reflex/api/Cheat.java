package rip.reflex.api;
public enum Cheat { X; }
