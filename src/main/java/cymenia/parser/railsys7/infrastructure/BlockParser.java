/*
 * Turns each block of the RSL data into a signalling route: it finds the objects at the block's
 * first and last nodes and its pre-signal by id, builds the link path through the block's nodes,
 * and stores a route carrying the block's ATP system. Blocks whose path cannot be built or whose
 * ends are not signals are reported on standard error and skipped.
 */
package cymenia.parser.railsys7.infrastructure;

import java.util.List;
import java.util.Map;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.infrastructure.signalling.dto.IDistantSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.parser.railsys7.infrastructure.info.BlockInfo;

/**
 * Builds the routes of the blocks of the RSL data and stores them in the
 * signalling service.
 */
public class BlockParser {

	BlockParser(IInfrastructureServiceUtility serviceUtility, RSLData rslData) {
		this.serviceUtility = serviceUtility;
		this.rslData = rslData;
	}

	void parse(Map<String, InfrastructureElement> junctionMap) {
		// One search utility, built from the junction map, serves every block in this call.
		PathSearchUtility searchUtility = new PathSearchUtility(rslData, junctionMap);
		for (BlockInfo info : rslData.getBlocks()) {
			List<String> nodes = info.getNodes();
			InfrastructureObject start = rslData.getObjectMap().get(nodes.get(0));
			// A block needs at least two nodes, because parsePath reads the first two and the last
			// two node ids.
			InfrastructureObject end = rslData.getObjectMap().get(nodes.get(nodes.size() - 1));
			// A missing pre-signal, or an object that is not a distant signal, is not an error;
			// the route is stored with a null distant signal.
			InfrastructureObject distant = rslData.getObjectMap().get(info.getPreSignal());
			LinkPath path = StationPathParser.parsePath(rslData, searchUtility, nodes);
			// The checks come before the casts below, so each stored route has signals at both
			// ends and a built path.
			if (path == null || !(start instanceof ISignal) || !(end instanceof ISignal)) {
				System.err.println("Block " + nodes + " is left out.");
				continue;
			}
			serviceUtility.getSignallingService().storeRoute(Route.create((ISignal) start, (ISignal) end, path,
					(distant instanceof IDistantSignal) ? (IDistantSignal) distant : null, info.getATPSystem()));
		}
	}

	private IInfrastructureServiceUtility serviceUtility;
	private RSLData rslData;
}
