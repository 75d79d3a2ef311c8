package cn.sharesdk.framework;

/** Stand-in for the ShareSDK social share service: a share target that the app defines itself. */
public abstract class CustomPlatform extends Platform {
}
