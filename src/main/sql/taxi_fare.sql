-- Builds src/main/assets/taxi_fare.db (see README). Column order is the one HistoryDbHelper reads.
-- telephone: the municipalities ("、"-separated) that the row's tariff area covers, or the
-- company name for the row that covers the rest of the prefecture.
CREATE TABLE taxi_fare (_id INTEGER PRIMARY KEY, company TEXT, prefecture TEXT, branch TEXT,
    start_fare INTEGER, start_distance INTEGER, pace_fare INTEGER, pace_distance INTEGER, telephone TEXT);
INSERT INTO taxi_fare VALUES
 (1, '特別区・武三交通圏', '東京都', '普通', 500, 1096, 100, 255, '千代田区、中央区、港区、新宿区、文京区、台東区、墨田区、江東区、品川区、目黒区、大田区、世田谷区、渋谷区、中野区、杉並区、豊島区、北区、荒川区、板橋区、練馬区、足立区、葛飾区、江戸川区、武蔵野市、三鷹市'),
 (2, '特別区・武三交通圏', '東京都', '中型', 500, 1052, 100, 233, '千代田区、中央区、港区、新宿区、文京区、台東区、墨田区、江東区、品川区、目黒区、大田区、世田谷区、渋谷区、中野区、杉並区、豊島区、北区、荒川区、板橋区、練馬区、足立区、葛飾区、江戸川区、武蔵野市、三鷹市'),
 (3, '北多摩・南多摩交通圏', '東京都', '普通', 500, 1091, 100, 239, '北多摩・南多摩交通圏'),
 (4, '京浜交通圏', '神奈川県', '普通', 500, 1200, 100, 233, '横浜市、川崎市、横須賀市、三浦市'),
 (5, '京浜交通圏', '神奈川県', '小型', 500, 1311, 100, 268, '横浜市、川崎市、横須賀市、三浦市'),
 (6, '県央交通圏', '神奈川県', '普通', 500, 1250, 100, 246, '県央交通圏'),
 (7, '県央交通圏', '神奈川県', '小型', 500, 1400, 100, 282, '県央交通圏'),
 (8, '京葉交通圏', '千葉県', '普通', 500, 1000, 100, 266, '千葉市、市川市、船橋市、習志野市、浦安市、松戸市');
