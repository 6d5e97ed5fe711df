package cn.com.valtarix.biz;

/** An identity card to verify: holder name, card number and validity dates (yyyyMMdd). */
public class IDCard {
    private final String name;
    private final String cardId;
    private final String startDate;
    private final String endDate;

    public IDCard(String name, String cardId, String startDate, String endDate) {
        this.name = name;
        this.cardId = cardId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getName() { return name; }

    public String getCardId() { return cardId; }

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }
}
