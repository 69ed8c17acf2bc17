/*
 * Checks that a track's speed is the mean of its links' speeds, weighted by length. Each link's
 * speed is taken in the way the track runs, and zero speeds are left out of both sums.
 */
package cymenia.parser.railsys7.infrastructure.info;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cymenia.infrastructure.element.dto.Port;
import cymenia.units.Length;
import cymenia.units.Velocity;

class TrackInfoTest {

	@Test
	void speedIsWeightedByLengthInTheWayOfTheTrackLeavingOutUnsetSpeeds() {
		TrackInfo track = new TrackInfo("a", Port.asNull());
		track.addLinkInfo(link("a", "b", 100, 100, 100));
		track.addLinkInfo(link("c", "b", 200, 0, 50)); // run against its direction: vmaxReverse
		track.addLinkInfo(link("c", "d", 300, 0, 80)); // vmax not set: left out
		track.addLinkInfo(link("d", "e", 100, 120, 120));
		// Only 400 m count: (100·100 + 50·200 + 120·100) / 400 = 32000 / 400 = 80 km/h; the 300 m
		// link is left out.
		assertEquals((100 * 100 + 50 * 200 + 120 * 100) / 400.0, track.getVelocity().getKilometerPerHour(), 1e-9);
	}

	private static LinkInfo link(String start, String end, double meter, double vmax, double vmaxReverse) {
		return new LinkInfo(start, end, Length.fromMeter(meter), Velocity.fromKilometerPerHour(vmax),
				Velocity.fromKilometerPerHour(vmaxReverse));
	}
}
