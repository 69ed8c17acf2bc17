package cymenia.infrastructure.signalling.dto;

/**
 * A signal that can bound a {@link Route}.
 */
public interface ISignal {
}
