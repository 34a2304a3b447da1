// A stand-in for the hospital's servers: the small data set that standin.HospitalStandIn serves
// (departments, doctors, clinic sessions, patients, prescriptions, news, app settings).
// Dates are days from today; birthdays are ROC (year - 1911, yyyMMdd). Zone "1" is ck, "2" is pt.
// A session is [doctor, day, apn (1 am, 2 pm, 3 night), room, cap, state]: state N open,
// Y day off, A doctor-only clinic. A seed booking is [session index, patient id].
package standin;

final class HospitalData {
    private HospitalData() {
    }

    static final String JSON = """
{
 "patients": [
  {"id": "A123456789", "chart": "1000001", "name": "王小明", "birth": "0750315"},
  {"id": "B223456789", "chart": "1000002", "name": "林美麗", "birth": "0880101"}
 ],
 "memo": {
  "memberLoginLock": 0, "startupMessage": "本院已恢復夜間門診，歡迎多加利用。",
  "timetable": "門診時間：上午 08:30-12:00，下午 13:30-17:00，夜間 18:00-21:00",
  "registerOn": "（看診進度每分鐘更新）", "registerOff": "（目前非看診時段，顯示最近進度）",
  "DrugBookingMemo": "慢性處方箋可在效期內預約領藥，請於預約日攜帶健保卡至藥局領藥。",
  "bookingmemo": "網路掛號請於看診前一日完成。",
  "AID": "https://www.example.org/aid", "web": "https://www.example.org/", "fb": "https://www.example.org/fb",
  "line": "https://www.example.org/line", "youtube": "https://www.example.org/video",
  "weektype": [0, 1, 1, 1, 1, 1, 2, 3], "exchange_line": [1700, 1700, 1130, 0]
 },
 "zones": {
  "1": {
   "memo": {"phone": "04-2200-0001", "map": [["ck-map.png"], ["ck-traffic.png"]], "floor": [["ck-1f.png", "ck-2f.png"]]},
   "types": [
    {"pkId": 1, "typeId": "T1", "typeName": "內科系", "sort": 1},
    {"pkId": 2, "typeId": "T2", "typeName": "外科系", "sort": 2},
    {"pkId": 3, "typeId": "T3", "typeName": "其他", "sort": 3}
   ],
   "depts": [
    {"pkId": 11, "typeId": "T1", "sortDept": "1", "deptName": "心臟內科", "code": "0101", "floor": "2F", "memo": "請攜帶健保卡及用藥紀錄:~:初診請提早30分鐘報到"},
    {"pkId": 12, "typeId": "T1", "sortDept": "2", "deptName": "家庭醫學科", "code": "0102", "floor": "1F"},
    {"pkId": 21, "typeId": "T2", "sortDept": "3", "deptName": "骨科", "code": "0201", "floor": "3F"},
    {"pkId": 31, "typeId": "T3", "sortDept": "4", "deptName": "健康檢查", "code": "0301", "floor": "B1", "url": "https://www.example.org/checkup"}
   ],
   "doctors": [
    {"docID": "D101", "docName": "王大明", "dept": 11, "pictureID": "D101", "title": "主任", "experience": "心臟內科主治醫師##加護病房主任", "speciality": "高血壓##心律不整", "education": "醫學系"},
    {"docID": "D102", "docName": "陳志強", "dept": 11, "pictureID": "D102", "title": "主治醫師", "experience": "心臟內科主治醫師", "speciality": "心導管", "education": "醫學系"},
    {"docID": "D103", "docName": "林怡君", "dept": 12, "pictureID": "D103", "title": "主治醫師", "experience": "家庭醫學科主治醫師", "speciality": "慢性病照護##健康檢查", "education": "醫學系"},
    {"docID": "D104", "docName": "張建國", "dept": 21, "pictureID": "D104", "title": "主任", "experience": "骨科主治醫師", "speciality": "關節置換##運動傷害", "education": "醫學系", "memo": "本診以複診為主"}
   ],
   "sessions": [
    ["D101", 0, 1, 12, 30, "N"], ["D101", 1, 1, 12, 30, "N"], ["D101", 2, 2, 12, 1, "N"], ["D101", 3, 1, 12, 0, "N"],
    ["D102", 1, 2, 13, 30, "N"], ["D102", 2, 1, 13, 30, "Y"],
    ["D103", 0, 2, 5, 30, "N"], ["D103", 1, 3, 5, 30, "N"], ["D103", 4, 1, 5, 30, "A"],
    ["D104", 1, 1, 21, 30, "N"], ["D104", 3, 2, 21, 30, "N"]
   ],
   "bookings": [[0, "B223456789"]],
   "drugs": [
    {"chart": "1000001", "opd": -28, "div": "心臟內科", "dup": "1", "from": -1, "to": 12, "bln": true, "memo": "", "num": 3},
    {"chart": "1000001", "opd": -90, "div": "家庭醫學科", "dup": "2", "from": -60, "to": -30, "bln": false, "memo": "本處方已逾領藥期限", "num": 4}
   ],
   "exclude": [{"day": 4, "rule": "3"}, {"day": 6, "rule": "1"}],
   "news": [
    {"title": "門診時間調整公告", "day": -1, "body": "下週起夜間門診改為18:00開始。"},
    {"title": "流感疫苗開打", "day": -5, "body": "65歲以上長者可至家庭醫學科接種公費流感疫苗。"}
   ]
  },
  "2": {
   "memo": {"phone": "04-2200-0002", "map": [["pt-map.png"], ["pt-traffic.png"]], "floor": [["pt-1f.png"]]},
   "types": [{"pkId": 1, "typeId": "T1", "typeName": "內科系", "sort": 1}],
   "depts": [
    {"pkId": 11, "typeId": "T1", "sortDept": "1", "deptName": "一般內科", "code": "0100", "floor": "1F"},
    {"pkId": 12, "typeId": "T1", "sortDept": "2", "deptName": "小兒科", "code": "0200", "floor": "1F", "memo": "請攜帶兒童健康手冊"}
   ],
   "doctors": [
    {"docID": "P201", "docName": "黃淑芬", "dept": 11, "pictureID": "P201", "title": "主治醫師", "experience": "一般內科主治醫師", "speciality": "糖尿病", "education": "醫學系"},
    {"docID": "P202", "docName": "吳俊賢", "dept": 12, "pictureID": "P202", "title": "主治醫師", "experience": "小兒科主治醫師", "speciality": "兒童過敏", "education": "醫學系"}
   ],
   "sessions": [["P201", 0, 1, 3, 30, "N"], ["P201", 1, 2, 3, 30, "N"], ["P202", 1, 1, 6, 30, "N"], ["P202", 2, 3, 6, 30, "N"]],
   "bookings": [],
   "drugs": [{"chart": "1000002", "opd": -20, "div": "一般內科", "dup": "1", "from": 0, "to": 10, "bln": true, "memo": "", "num": 5}],
   "exclude": [{"day": 2, "rule": "3"}],
   "news": [{"title": "平等院區停車場施工", "day": -2, "body": "施工期間請改由側門進出。"}]
  }
 }
}
""";
}
