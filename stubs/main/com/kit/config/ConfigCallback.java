package com.kit.config;

/** Stand-in for the remote config SDK's callback: the activity hands it over and nothing calls it. */
public class ConfigCallback {
}
