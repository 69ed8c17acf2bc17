package cymenia.infrastructure.signalling.dto;

/**
 * A signal that gives or denies a train its movement authority.
 */
public interface IMainSignal extends ISignal {
}
