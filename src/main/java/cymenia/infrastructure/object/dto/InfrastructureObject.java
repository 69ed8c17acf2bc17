package cymenia.infrastructure.object.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.common.IdObject;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * Base class of the objects placed on an infrastructure element: signals,
 * operational points, detectors and station borders.
 */
public abstract class InfrastructureObject extends IdObject {

	protected InfrastructureObject(Integer id, boolean isUnidirectional, RelativePosition position) {
		this(id, isUnidirectional, List.of(position));
	}

	protected InfrastructureObject(Integer id, boolean isUnidirectional, List<RelativePosition> positions) {
		this.id = id;
		this.isUnidirectional = isUnidirectional;
		this.positions = new ArrayList<RelativePosition>(positions);
	}

	/**
	 * @return the position of the object on the link; for an object valid in
	 *         both directions also the reversed position on the reverse link;
	 *         null if the object is not on the link
	 */
	public RelativePosition getPosition(Link link) {
		for (RelativePosition position : positions) {
			if (position.getLink().equals(link))
				return position;
			if (!isUnidirectional && link.equals(position.getLink().getReverse()))
				return position.getReverse();
		}
		return null;
	}

	public boolean isUnidirecional() {
		return isUnidirectional;
	}

	public InfrastructureElement getElement() {
		return positions.get(0).getInfrastructureElement();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private boolean isUnidirectional;
	private List<RelativePosition> positions;
	private String name;

	private static final long serialVersionUID = 1L;
}
