package expo.modules.echoesphotopicker;

public final class R {
  private R() { }
}
