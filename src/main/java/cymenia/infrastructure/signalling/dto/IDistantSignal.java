package cymenia.infrastructure.signalling.dto;

/**
 * A signal that announces the aspect of the next main signal.
 */
public interface IDistantSignal extends ISignal {
}
